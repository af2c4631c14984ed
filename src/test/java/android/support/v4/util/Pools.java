package android.support.v4.util;

/**
 * Stands in, on the test class path, for what Gradle's jetifier does to Fresco 1.13: its decoders
 * name the support library's Pools, which the app has as androidx.core.util.Pools.
 */
public final class Pools {

    private Pools() {
    }

    public interface Pool<T> extends androidx.core.util.Pools.Pool<T> {
    }

    public static class SimplePool<T> extends androidx.core.util.Pools.SimplePool<T> implements Pool<T> {
        public SimplePool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }

    public static class SynchronizedPool<T> extends androidx.core.util.Pools.SynchronizedPool<T> implements Pool<T> {
        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
