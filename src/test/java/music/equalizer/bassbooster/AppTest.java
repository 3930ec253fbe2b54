/*
 * Base class for the app's Robolectric tests. Before each test it fills a media provider with
 * songs(). It then routes bindService for MusicServices to a service created at that moment, so
 * the service reads those songs. Subclasses call start or launch, then drive the activity through
 * click, grant and idle. These run the main looper for simulated time, so posted and delayed work
 * has finished before the assertions.
 */
package music.equalizer.bassbooster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import device.MediaLibrary;

/**
 * Starts the app as Android does, on a phone whose media library holds three songs of 3:20.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String[] TITLES = { "Alpha", "Bravo", "Charlie" };
	Application app;
	PlayerActivity activity;
	ActivityController<? extends Activity> controller;

	@Before
	public void setUpPhone() {
		app = RuntimeEnvironment.getApplication();
		// Every media source reports a 200000 ms length, shown as 3:20, and prepares with no
		// delay.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
		Robolectric.setupContentProvider(MediaLibrary.class, "media");
		// The songs must be inserted before the service below is created, because its onCreate
		// reads the library only once.
		for (String title : songs()) {
			ContentValues song = new ContentValues();
			song.put(MediaStore.Audio.Media.TITLE, title);
			song.put(MediaStore.Audio.Media.ARTIST, "Artist " + title);
			app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		}
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicServices.class),
				Robolectric.buildService(MusicServices.class).create().get().onBind(null));
	}

	/**
	 * Subclasses override this to change the library; EmptyLibraryTest returns no songs.
	 */
	String[] songs() {
		return TITLES;
	}

	/** Launches the activity that the launcher intent names. */
	@SuppressWarnings("unchecked")
	PlayerActivity launch() throws ClassNotFoundException {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(launcher, intent).setup();
		activity = (PlayerActivity) controller.get();
		// Drops the activities started during launch, so nextStarted only sees those that a test
		// itself triggers.
		shadowOf(app).clearNextStartedActivities();
		return activity;
	}

	/** Answers the permission request as the user would. */
	void grant(boolean granted) {
		grant(granted, granted);
	}

	void grant(boolean storage, boolean microphone) {
		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };
		// Both storage permissions share one answer, and only the granted permissions are also
		// given to the app.
		boolean[] given = { storage, storage, microphone };
		int[] answers = new int[asked.length];
		for (int k = 0; k < asked.length; k++) {
			if (given[k])
				shadowOf(app).grantPermissions(asked[k]);
			answers[k] = given[k] ? PackageManager.PERMISSION_GRANTED
					: PackageManager.PERMISSION_DENIED;
		}
		activity.onRequestPermissionsResult(123, asked, answers);
		idle(300);
	}

	/** Launches the app and grants its permissions. */
	PlayerActivity start() throws ClassNotFoundException {
		launch();
		grant(true);
		return activity;
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		// A second of looper time runs everything the click posted or delayed up to then.
		idle(1000);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}
}
