/*
 * Holds a code and label pair with selected and enabled flags; the two-argument constructor leaves
 * both flags false.
 */
package app.welbenix.order.detail;

public class ChoiceOption {
    public String label;
    public String code;
    public boolean selected;
    public boolean enabled;

    public ChoiceOption(String code, String label) {
        this(code, label, false, false);
    }

    public ChoiceOption(String code, String label, boolean selected, boolean enabled) {
        this.code = code;
        this.label = label;
        this.selected = selected;
        this.enabled = enabled;
    }
}
