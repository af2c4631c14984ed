package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic on decimals, rounded half up to 2 places, so sums of prices don't pick up
 * binary floating-point remainders.
 */
public class DecimalMath {

    public static BigDecimal add2(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal subtract2(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).setScale(2, RoundingMode.HALF_UP);
    }
}
