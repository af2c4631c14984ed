package app.telemetry.setup;

/**
 * Marker kept by StateFlags for the telemetry set-up; it carries no state of its own.
 */
public class InitHelper {
}
