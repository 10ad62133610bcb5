/*
 * Gives static access to the application context and builds common UI pieces on it: toasts,
 * dp-to-pixel sizes, screen width, names, strings, keyboard hiding and coloured text. Most helpers
 * reach the context through MyApp.getInstance. hideKeyboard and getVersionName use the activity or
 * context they are given instead.
 */
package com.cyvatia.xiniu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.cyvatia.xiniu.app.MyApp;

/**
 * App context, toasts, sizes, keyboard and text helpers.
 */
public class UIUtils {

    public static Context getContext() {
        return MyApp.getInstance();
    }

    /**
     * Shows a short toast; from another thread it is posted to the main thread.
     */
    public static void showToast(String msg) {
        // On the main thread the toast shows at once. From any other thread, the call posts itself
        // to a main-thread Handler, where this first branch then applies.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showToast(msg));
        }
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 gives 26.25 + 0.5, so 26, and 3 dp gives 7.875 + 0.5, so 8.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The app's package name, which the paths of its own files contain.
     */
    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * versionName from the manifest (null when it sets none).
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty string rather than an exception.
            return "";
        }
    }

    public static String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    public static String getFormattedString(@StringRes int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view supplies the window token, which belongs to the
        // same window.
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * start + highlight + end, with highlight in the colour given as "#rrggbb".
     */
    public static CharSequence buildColoredText(String start, String highlight, String end, String color) {
        SpannableString text = new SpannableString(start + highlight + end);
        // The span covers exactly the highlight. For start "Tap " and highlight "here", it runs
        // from index 4 up to, but not including, 8. Color.parseColor throws
        // IllegalArgumentException on a colour it cannot read.
        text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start.length(),
                start.length() + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * As buildColoredText, with highlight also underlined.
     */
    public static CharSequence buildColoredUnderlinedText(String start, String highlight, String end, String color) {
        // The cast holds because buildColoredText returns a SpannableString. The underline uses
        // the same range as the colour.
        SpannableString text = (SpannableString) buildColoredText(start, highlight, end, color);
        text.setSpan(new UnderlineSpan(), start.length(), start.length() + highlight.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
