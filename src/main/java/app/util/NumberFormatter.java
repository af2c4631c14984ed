package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amounts and counts as the backend sends them (text) turned into numbers and shown as text. */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /** The number in the text; zero for empty or malformed text. */
    public static BigDecimal parseDecimal(String text) {
        if (text == null || text.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The amount with two decimals, rounded half-up ("12.5" → "12.50"). */
    public static String formatTwoDecimals(String text) {
        return parseDecimal(text).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount with two decimals, rounded half-up. */
    public static String formatBigDecimal(BigDecimal value) {
        return (value == null ? BigDecimal.ZERO : value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount without decimals when it is whole ("20.00" → "20"), else as it is ("20.50"). */
    public static String formatInteger(String text) {
        BigDecimal value = parseDecimal(text);
        BigDecimal stripped = value.stripTrailingZeros();
        return stripped.scale() <= 0 ? stripped.setScale(0).toPlainString() : value.toPlainString();
    }
}
