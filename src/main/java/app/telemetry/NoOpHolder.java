package app.telemetry;

public class NoOpHolder {
}
