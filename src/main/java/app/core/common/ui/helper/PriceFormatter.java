package app.core.common.ui.helper;

import java.text.DecimalFormat;

/**
 * 价格显示：保留两位小数，例如 12.5 显示为 "12.50"
 */
public class PriceFormatter {

    public static String formatPrice(double price) {
        return new DecimalFormat("##0.00").format(price);
    }
}
