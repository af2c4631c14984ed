package app.telemetry.config;

public class BitMask {
    public static boolean isBitSet(long value, int flag) {
        return flag >= 0 && flag <= 63 && (value & 1L << flag) != 0L;
    }
}
