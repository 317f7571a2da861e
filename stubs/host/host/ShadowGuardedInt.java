package host;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.bellatix.Accel.GuardedInt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GuardedInt's natives in the device library "gc-native-lib": each value is kept
 * under the handle that a() hands out.
 */
@Implements(GuardedInt.class)
public class ShadowGuardedInt {
    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static final ConcurrentHashMap<Integer, Integer> values = new ConcurrentHashMap<>();

    @Implementation
    protected int a() {
        int handle = nextHandle.getAndIncrement();
        values.put(handle, 0);
        return handle;
    }

    @Implementation
    protected void b(int handle) {
        values.put(handle, 0);
    }

    @Implementation
    protected int c(int handle) {
        Integer value = values.get(handle);
        return value == null ? 0 : value;
    }

    @Implementation
    protected void d(int handle, int value) {
        values.put(handle, value);
    }
}
