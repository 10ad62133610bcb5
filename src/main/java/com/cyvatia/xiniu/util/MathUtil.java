package com.cyvatia.xiniu.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts typed by the user, kept as text with two decimals.
 */
public class MathUtil {

    /**
     * Two decimals, rounded half up, e.g. "12.5" gives "12.50". Text that is no number gives "0.00".
     */
    public static String formatAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * The wallet balance: same form as {@link #formatAmount(String)}, so an empty field gives "0.00".
     */
    public static String formatMoney(String money) {
        return formatAmount(money);
    }

    /**
     * True when the text is a number above zero, e.g. "0.01"; "0", "." and "" are not.
     */
    public static boolean isValidAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).signum() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
