package host;

import android.opengl.ETC1;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's ETC1 codec natives behind android.opengl.ETC1: the PKM header is read
 * for real (magic "PKM 10", big-endian sizes) so ETC1Util can load a .pkm texture; the GL upload
 * that follows is inert here.
 */
@Implements(ETC1.class)
public class ShadowETC1 {
    @Implementation
    protected static boolean isValid(Buffer header) {
        ByteBuffer b = (ByteBuffer) header;
        return b.get(0) == 'P' && b.get(1) == 'K' && b.get(2) == 'M' && b.get(3) == ' '
                && b.get(4) == '1' && b.get(5) == '0';
    }

    @Implementation
    protected static int getWidth(Buffer header) {
        return u16((ByteBuffer) header, 12);
    }

    @Implementation
    protected static int getHeight(Buffer header) {
        return u16((ByteBuffer) header, 14);
    }

    @Implementation
    protected static int getEncodedDataSize(int width, int height) {
        return ((width + 3) / 4) * ((height + 3) / 4) * 8;
    }

    private static int u16(ByteBuffer b, int at) {
        return ((b.get(at) & 0xff) << 8) | (b.get(at + 1) & 0xff);
    }
}
