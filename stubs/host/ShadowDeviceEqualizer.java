/*
 * Host stand-in (Robolectric shadow): the device's equalizer. Robolectric's Equalizer reports a
 * level range of [0, 0] and centre frequencies of 0; this one reports a device's band layout, five
 * bands from -1500 to 1500 millibels centred on 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz (given
 * in milliHertz, as the platform gives them), each band spanning half to twice its centre, all
 * at level 0 and on preset 0 until set. Band levels that are set are kept by Robolectric.
 */
package host;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {
	private static final short MIN_LEVEL = -1500;
	private static final short MAX_LEVEL = 1500;
	private static final int[] CENTER_FREQUENCIES = { 60000, 230000, 910000, 3600000, 14000000 };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
		ByteBuffer value = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
		switch (param.getInt(0)) {
		case Equalizer.PARAM_LEVEL_RANGE:
			value.putShort(MIN_LEVEL).putShort(MAX_LEVEL);
			break;
		case Equalizer.PARAM_CENTER_FREQ:
			value.putInt(CENTER_FREQUENCIES[param.getInt(4)]);
			break;
		case Equalizer.PARAM_BAND_FREQ_RANGE:
			value.putInt(CENTER_FREQUENCIES[param.getInt(4)] / 2).putInt(CENTER_FREQUENCIES[param.getInt(4)] * 2);
			break;
		case Equalizer.PARAM_BAND_LEVEL:
		case Equalizer.PARAM_CURRENT_PRESET:
			value.putShort((short) 0);
			break;
		default:
			return super.getDefaultParameter(parameter);
		}
		return Optional.of(ByteBuffer.wrap(Arrays.copyOf(value.array(), value.position())));
	}
}
