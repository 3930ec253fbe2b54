/*
 * Holds one global Equalizer. prepareEqualizer releases any earlier instance before it creates and
 * enables a new one, so only one stays alive.
 */
package music.equalizer.bassbooster;

import android.media.audiofx.Equalizer;

/**
 * The shared equalizer, on audio session 0 (the output mix), so it acts on every song.
 */
public class Equali {
	public static Equalizer equalizer;

	public static void prepareEqualizer() {
		if (equalizer != null) {
			equalizer.release();
		}
		equalizer = new Equalizer(0, 0);
		equalizer.setEnabled(true);
	}
}
