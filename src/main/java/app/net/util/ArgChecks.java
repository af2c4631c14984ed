package app.net.util;

/**
 * Argument checks for the auth classes.
 */
public final class ArgChecks {

    private ArgChecks() {
    }

    /**
     * Throws IllegalArgumentException naming the argument when it is null.
     */
    public static <T> T notNull(T argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return argument;
    }
}
