/*
 * Stand-in for the phone's equalizer hardware, as a Robolectric shadow: 5 bands from -1500 to
 * 1500 mB, each holding a range of frequencies, and 10 presets that set the band levels.
 */
package device;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Equalizer.class)
public class EqualizerShadow extends AudioEffectShadow {
	private static final int NUM_BANDS = 0, LEVEL_RANGE = 1, BAND_LEVEL = 2,
			GET_BAND = 5, CURRENT_PRESET = 6, NUM_PRESETS = 7;
	/** Upper edges of bands 0 to 3 in milliHertz; band 4 reaches up to 20 kHz. */
	private static final int[] BAND_EDGES = { 120000, 460000, 1800000, 7000000 };
	/** Band levels in mB of presets 0 to 9. */
	public static final short[][] PRESETS = { { 300, 0, 0, 0, 300 },
			{ 500, 300, -200, 400, 400 }, { 600, 0, 200, 400, 100 },
			{ 0, 0, 0, 0, 0 }, { 300, 0, 0, 200, -100 },
			{ 400, 100, 900, 300, 0 }, { 500, 300, 0, 100, 300 },
			{ 400, 200, -200, 200, 500 }, { -100, 200, 500, 100, -200 },
			{ 500, 300, -100, 300, 500 } };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer in = parameter.duplicate().order(ByteOrder.nativeOrder());
		switch (in.getInt(0)) {
		case NUM_BANDS:
			return Optional.of(shorts((short) 5));
		case LEVEL_RANGE:
			return Optional.of(shorts((short) -1500, (short) 1500));
		case BAND_LEVEL:
			return Optional.of(shorts((short) 0));
		case GET_BAND:
			short band = 0;
			while (band < BAND_EDGES.length && in.getInt(4) >= BAND_EDGES[band]) {
				band++;
			}
			return Optional.of(shorts(band));
		case NUM_PRESETS:
			return Optional.of(shorts((short) PRESETS.length));
		}
		return Optional.empty();
	}

	@Implementation
	@Override
	protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
		ByteBuffer key = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
		if (key.getInt(0) == CURRENT_PRESET) {
			// An out-of-range preset number throws ArrayIndexOutOfBoundsException here, whereas
			// the platform's usePreset rejects it with IllegalArgumentException.
			short[] levels = PRESETS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
			for (int band = 0; band < levels.length; band++) {
				byte[] bandKey = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
						.putInt(BAND_LEVEL).putInt(band).array();
				super.native_setParameter(8, bandKey, 2, shorts(levels[band]).array());
			}
		}
		return super.native_setParameter(psize, param, vsize, value);
	}

	private static ByteBuffer shorts(short... values) {
		ByteBuffer out = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
		for (short v : values) {
			out.putShort(v);
		}
		out.rewind();
		return out;
	}
}
