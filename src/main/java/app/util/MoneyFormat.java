package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money amounts shown with two decimals. */
public final class MoneyFormat {

    private MoneyFormat() {
    }

    public static String formatMoney(double amount) {
        return new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
