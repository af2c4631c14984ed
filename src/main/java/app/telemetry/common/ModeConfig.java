package app.telemetry.common;

/**
 * How the internal report starts: 1 = through ProcessStarter (the built-in starter).
 */
public class ModeConfig {
    public static int mode = 1;
}
