package com.cyvatia.xiniu.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets through digits with at most one point and two decimals. Characters that would break that
 * rule are dropped, so "12.345" set as a whole becomes "12.34".
 */
public class MoneyValueFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("\\d*(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String before = dest.subSequence(0, dstart).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        if (MONEY.matcher(before + source.subSequence(start, end) + after).matches()) {
            return null;
        }
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (MONEY.matcher(before + kept + c + after).matches()) {
                kept.append(c);
            }
        }
        return kept;
    }
}
