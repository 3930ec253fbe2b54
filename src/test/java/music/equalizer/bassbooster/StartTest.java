/*
 * Robolectric tests of the app's first screen and its lifecycle. Each test drives the activity
 * through helpers inherited from AppTest. Each then checks the views, the shared Equali.equalizer,
 * the main looper's queue and the service connections recorded on the shadowed application.
 */
package music.equalizer.bassbooster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VerticalSeekBar;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsPlayerAndScaledBandsThenGrantBindsService() throws Exception {
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.musicplayer).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lay_equ).getVisibility());
		assertEquals("Custom", activity.showpreset.getText().toString());
		VerticalSeekBar[] bars = { activity.bar1, activity.bar2, activity.bar3, activity.bar4,
				activity.bar5, activity.bar6, activity.bar7, activity.bar8, activity.bar9,
				activity.bar10 };
		for (VerticalSeekBar bar : bars) {
			assertEquals(3000, bar.getMax());
			// 1500 is the middle of 3000, just as a band level of 0 is the middle of the equalizer
			// shadow's -1500 to 1500 mB range.
			assertEquals(1500, bar.getProgress());
		}
		// Only 5 bands are read, since the equalizer shadow reports 5 bands although the screen
		// shows 10 bars.
		for (short band = 0; band < 5; band++) {
			assertEquals(0, Equali.equalizer.getBandLevel(band));
		}
		assertEquals("31Hz", ((TextView) activity.findViewById(R.id.tv1)).getText().toString());
		assertEquals("16Khz", ((TextView) activity.findViewById(R.id.tv10)).getText().toString());
		// The launch alone must already have asked for RECORD_AUDIO, the permission the visualizer
		// shadow checks.
		assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.RECORD_AUDIO));

		grant(true);
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertArrayEquals(TITLES, activity.mService.songs_array);
		assertEquals(0, activity.sng_progrss.getMax());
	}

	@Test
	public void denialClearsDataAndCloses() throws Exception {
		launch();
		grant(false);
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.isApplicationUserDataCleared());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void stopEndsUpdatesAndDestroyUnbindsTheService() throws Exception {
		start();
		controller.pause().stop();
		// Duration.ZERO means the main looper has nothing queued, so stopping must remove every
		// pending update, and the restart below must queue one again.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		controller.start();
		assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		controller.stop().destroy();
		assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
	}

	@Test
	public void deniedMicrophoneStillPlaysWithoutVisualizer() throws Exception {
		launch();
		// Per the test name, this answers with the microphone denied, so the visualizer shadow's
		// setup fails, yet playback must still start and the visualizer layout stays empty.
		grant(true, false);
		click(R.id.play);
		assertTrue(activity.mService.mp.isPlaying());
		assertEquals(0, activity.visulizer_layout.getChildCount());
	}
}
