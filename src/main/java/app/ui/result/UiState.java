package app.ui.result;

/**
 * One result a view model hands to its screen: a type and an optional payload. Types the screens
 * read: 2 message to show (payload: string resource id or text), 5 done (close or refresh, or
 * with a payload the order data); the others are screen-specific (1 close, 3 pay way chosen, ...).
 */
public class UiState {

    private static final int CLOSE = 1;
    private static final int DONE = 5;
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

    /** The screen's object is gone (an order deleted): the screen closes. */
    public static UiState createDefault() {
        return new UiState(CLOSE);
    }

    /** The work is done; nothing to show. */
    public static UiState createEmpty() {
        return new UiState(DONE);
    }
}
