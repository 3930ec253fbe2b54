/*
 * A bound service that reads the device's music list once, when it is created. It plays song i
 * through one MediaPlayer, which it builds on first use and resets for every later song. Clients
 * bind, get the instance through LocalBinder, set i and then call processPlayNowRequest.
 * Preparation runs asynchronously, and the prepared listener starts playback. mState is the only
 * record of what the player is doing, and processPlayPauseRequest decides from it.
 */
package music.equalizer.bassbooster;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the device's music. One MediaPlayer, and so one audio session, serves every song, so the
 * visualizer and effects attached to it stay joined.
 */
public class MusicServices extends Service {

	public enum State {
		Preparing, Playing, Paused, Stopped
	}

	/**
	 * Works only for clients in the same process, which get the service object itself.
	 */
	public class LocalBinder extends Binder {
		public MusicServices getService() {
			return MusicServices.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	/** Media ids, titles and artists of the device's songs, empty until read. */
	public long[] id_array = new long[0];
	public String[] songs_array = new String[0];
	public String[] artist_array = new String[0];
	public int song_count;
	/** The current song's index. */
	public int i;
	public int s;
	public State mState = State.Stopped;
	/** null until a song is first played. */
	public MediaPlayer mp;
	public Virtualizer virtualizer;
	public BassBoost bassBoost;

	@Override
	public void onCreate() {
		super.onCreate();
		// Songs whose IS_MUSIC flag is 0 are left out, and sorting by title makes index i follow
		// title order.
		Cursor c = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST },
				MediaStore.Audio.Media.IS_MUSIC + " != ?",
				new String[] { "0" }, MediaStore.Audio.Media.TITLE);
		if (c == null) {
			// When the query gives no cursor, the arrays stay empty and song_count stays 0, so
			// processPlayNowRequest does nothing.
			return;
		}
		song_count = c.getCount();
		id_array = new long[song_count];
		songs_array = new String[song_count];
		artist_array = new String[song_count];
		for (int k = 0; c.moveToNext(); k++) {
			id_array[k] = c.getLong(0);
			songs_array[k] = c.getString(1);
			artist_array[k] = c.getString(2);
		}
		c.close();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}
	}

	/**
	 * Plays song i from its start.
	 */
	public void processPlayNowRequest() {
		if (song_count == 0) {
			return;
		}
		if (mp == null) {
			mp = new MediaPlayer();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
					mState = State.Playing;
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					mState = State.Stopped;
				}
			});
		} else {
			// reset returns the player to its idle state, and setDataSource needs that state
			// before it can load a new song.
			mp.reset();
		}
		try {
			// i must lie between 0 and song_count - 1; it picks the media id whose content URI is
			// loaded.
			mp.setDataSource(this, ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id_array[i]));
			// While the player is Preparing, processPlayPauseRequest does nothing until the
			// prepared listener sets Playing.
			mState = State.Preparing;
			mp.prepareAsync();
		} catch (IOException e) {
			Log.e("MusicServices", "cannot play " + songs_array[i], e);
			// A failed load is logged and leaves mState at Stopped.
			mState = State.Stopped;
		}
	}

	/**
	 * Pauses a playing song and resumes a paused or finished one.
	 */
	public void processPlayPauseRequest() {
		if (mState == State.Playing) {
			mp.pause();
			mState = State.Paused;
		} else if (mState == State.Paused || mState == State.Stopped) {
			// From Stopped after the song has finished, start plays it again from the beginning.
			mp.start();
			mState = State.Playing;
		}
	}

	public void setPosition(int millis) {
		if (mp != null) {
			mp.seekTo(millis);
		}
	}

	public int getPosition() {
		return mp.getCurrentPosition();
	}
}
