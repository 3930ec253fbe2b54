/*
 * Drives the player face of the activity with AppTest's three-song library. It covers the song
 * list, play and pause, stepping, shuffle, the progress bar and times, volume, the visualizer,
 * help and the Back key. State is read from the service's mState, i and player, and from the
 * activity's views, after click has run the looper.
 */
package music.equalizer.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

public class PlayerTest extends AppTest {

	private String title() {
		// The current song's title is read from activity.lyrics.
		return activity.lyrics.getText().toString();
	}

	private int playIcon() {
		// Drawables are compared by the resource they were created from, because the image view
		// exposes no resource id.
		return shadowOf(((ImageView) activity.findViewById(R.id.play)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void songListShowsSongsAndPlaysTheTappedOne() throws Exception {
		start();
		click(R.id.musiclist);
		assertEquals(View.VISIBLE, activity.lay_list.getVisibility());
		ListAdapter songs = activity.songs_list.getAdapter();
		// There is one row per song, in title order, so position 1 is Bravo.
		assertEquals(3, songs.getCount());
		View row = songs.getView(1, null, activity.songs_list);
		assertEquals("Bravo", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
		assertEquals("Artist Bravo",
				((TextView) row.findViewById(R.id.song_artist)).getText().toString());

		// Tapping a row plays that song and closes the list.
		activity.songs_list.performItemClick(row, 1, 1);
		idle(500);
		assertEquals(View.GONE, activity.lay_list.getVisibility());
		assertEquals("Bravo", title());
		assertTrue(activity.mService.mp.isPlaying());

		// Tapping the title view opens the list again, and the list button closes it.
		click(R.id.lyrics);
		assertEquals(View.VISIBLE, activity.lay_list.getVisibility());
		click(R.id.musiclist);
		assertEquals(View.GONE, activity.lay_list.getVisibility());
	}

	@Test
	public void playPausesAndResumes() throws Exception {
		start();
		assertEquals(R.drawable.play_selector, playIcon());
		click(R.id.play);
		assertEquals(MusicServices.State.Playing, activity.mService.mState);
		// Play with nothing loaded starts song 0, the first title.
		assertEquals("Alpha", title());
		assertEquals(R.drawable.pause_selector, playIcon());
		click(R.id.play);
		assertFalse(activity.mService.mp.isPlaying());
		assertEquals(R.drawable.play_selector, playIcon());
		click(R.id.play);
		assertTrue(activity.mService.mp.isPlaying());
	}

	@Test
	public void nextAndPreviousWrapAround() throws Exception {
		start();
		// From index 0, previous wraps to the last song, and next then wraps back to the first.
		click(R.id.prev);
		assertEquals("Charlie", title());
		click(R.id.next);
		assertEquals("Alpha", title());
		click(R.id.next);
		assertEquals("Bravo", title());
		assertTrue(activity.mService.mp.isPlaying());
	}

	@Test
	public void shuffleTogglesItsIconAndPicksASong() throws Exception {
		start();
		ImageView shuffle = (ImageView) activity.findViewById(R.id.shuffle);
		click(R.id.shuffle);
		assertEquals(R.drawable.shuffle_active,
				shadowOf(shuffle.getDrawable()).getCreatedFromResId());
		// Shuffle picks songs at random, so the test checks only that i is in range and that the
		// title matches it.
		for (int k = 0; k < 5; k++) {
			click(R.id.next);
			assertTrue(activity.mService.i >= 0 && activity.mService.i < 3);
			assertEquals(TITLES[activity.mService.i], title());
		}
		click(R.id.shuffle);
		assertEquals(R.drawable.shuffle, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void progressFollowsTheSongAndDraggingSeeks() throws Exception {
		start();
		click(R.id.play);
		// click has already run 1000 ms, so about 65500 ms have played. formatDuration drops the
		// extra 500 ms, which gives 1:05.
		idle(64500);
		assertEquals("1:05", activity.strttym.getText().toString());
		assertEquals("3:20", activity.endtym.getText().toString());
		assertEquals(200000, activity.sng_progrss.getMax());
		assertEquals(65500, activity.sng_progrss.getProgress(), 200);

		shadowOf(activity.sng_progrss).getOnSeekBarChangeListener()
				.onProgressChanged(activity.sng_progrss, 150000, true);
		idle(200);
		assertEquals(150000, activity.mService.mp.getCurrentPosition(), 200);
		assertEquals("2:30", activity.strttym.getText().toString());
	}

	@Test
	public void volumeBarSetsStreamAndKeysMoveTheBar() throws Exception {
		start();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		activity.volumeSeekBar.setProgress(4);
		// Moving the bar sets the music stream volume directly.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// After a volume key, the bar shows the stream's current volume, which was set to 9 just
		// before.
		assertEquals(9, activity.volumeSeekBar.getProgress());
	}

	@Test
	public void visualizerShowsOnlyWhilePlaying() throws Exception {
		start();
		assertEquals(View.GONE, activity.visulizer_layout.getVisibility());
		click(R.id.play);
		assertEquals(View.VISIBLE, activity.visulizer_layout.getVisibility());
		// Playing adds exactly one visualizer view to the layout.
		assertEquals(1, activity.visulizer_layout.getChildCount());
		click(R.id.play);
		assertEquals(View.GONE, activity.visulizer_layout.getVisibility());
	}

	@Test
	public void devicePlayerAndHelp() throws Exception {
		start();
		click(R.id.device_player);
		// The device player button hands off to the system music player through its intent action.
		assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, nextStarted().getAction());
		click(R.id.help);
		assertEquals(View.VISIBLE, activity.lay_help.getVisibility());
		click(R.id.help);
		assertEquals(View.GONE, activity.lay_help.getVisibility());
	}

	@Test
	public void backClosesHelpThenListThenGoesHomeWhilePlaying() throws Exception {
		start();
		click(R.id.play);
		click(R.id.help);
		click(R.id.musiclist);
		// Back closes the innermost panel first: help, then the song list, and only then leaves.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.lay_help.getVisibility());
		assertEquals(View.VISIBLE, activity.lay_list.getVisibility());
		activity.onBackPressed();
		idle(1000);
		assertEquals(View.GONE, activity.lay_list.getVisibility());
		assertNull(nextStarted());
		activity.onBackPressed();
		// While a song plays, Back sends the home intent instead of finishing, so the music keeps
		// playing.
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
		assertTrue(activity.mService.mp.isPlaying());
	}

	@Test
	public void backWithNoPlayerLeaves() throws Exception {
		start();
		activity.onBackPressed();
		// With no player created, Back finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
