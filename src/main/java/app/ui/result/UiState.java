package app.ui.result;

/**
 * One result a view model hands to its screen: a type and an optional payload. Types the screens
 * read: 1 done (close or refresh), 2 message to show (payload: string resource id or text);
 * higher types are screen-specific (3 pay way chosen, 5 order data, ...).
 */
public class UiState {

    private static final int DONE = 1;
    private static final int MESSAGE = 2;

    public final int type;
    public final Object payload;

    public UiState(int type) {
        this(type, null);
    }

    public UiState(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    /** A message from a string resource. */
    public static UiState createWithInt(int resId) {
        return new UiState(MESSAGE, resId);
    }

    /** A message text. */
    public static UiState createWithString(String text) {
        return new UiState(MESSAGE, text);
    }

    /** The work is done; nothing to show. */
    public static UiState createEmpty() {
        return new UiState(DONE);
    }
}
