package host;

import jp.co.bellatix.Native.NativeMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's native library "native_method": the stand-in keys of {@link Keys},
 * and the two colour-format conversions (Android's ARGB ints to the RGBA bytes GL reads).
 */
@Implements(NativeMethod.class)
public class ShadowNativeMethod {

    @Implementation
    protected static String getString2() {
        return Keys.RESPONSE;
    }

    @Implementation
    protected static String getString3() {
        return Keys.ASSET;
    }

    @Implementation
    protected static String getString5() {
        return Keys.REQUEST;
    }

    /** ARGB to RGBA read as a big-endian int: 0xRRGGBBAA. */
    @Implementation
    protected static void convertColorFormatBigEndian(int[] dst, int count) {
        for (int i = 0; i < count; i++) {
            dst[i] = (dst[i] << 8) | (dst[i] >>> 24);
        }
    }

    /** ARGB to RGBA read as a little-endian int: 0xAABBGGRR. */
    @Implementation
    protected static void convertColorFormatLittleEndian(int[] dst, int count) {
        for (int i = 0; i < count; i++) {
            int c = dst[i];
            dst[i] = (c & 0xff00ff00) | ((c >> 16) & 0xff) | ((c & 0xff) << 16);
        }
    }
}
