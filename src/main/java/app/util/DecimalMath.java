package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money sums without binary floating-point drift: exact decimal add/subtract, rounded to cents. */
public final class DecimalMath {

    private DecimalMath() {
    }

    public static BigDecimal add2(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal subtract2(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).setScale(2, RoundingMode.HALF_UP);
    }
}
