/*
 * Stand-in for the phone's audio-effect hardware, as a Robolectric shadow: every effect the app
 * creates is in control.
 */
package device;

import android.media.audiofx.AudioEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(AudioEffect.class)
public class AudioEffectShadow extends ShadowAudioEffect {

	@Implementation
	protected boolean native_hasControl() {
		// Always true; a real device may deny control.
		return true;
	}
}
