/*
 * Stand-in for the phone's visualizer hardware, as a Robolectric shadow: its capture sizes and
 * rate, and its refusal to capture the output without RECORD_AUDIO.
 */
package device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Parcel;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class VisualizerShadow extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}

	@Implementation
	protected int native_setup(Object visualizer, int audioSession, int[] id, Parcel attribution) {
		// The session and attribution are ignored, and only RECORD_AUDIO decides success, whereas
		// a device also checks the session it is given.
		return RuntimeEnvironment.getApplication().checkPermission(Manifest.permission.RECORD_AUDIO,
				Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
						? Visualizer.SUCCESS : Visualizer.ERROR;
	}
}
