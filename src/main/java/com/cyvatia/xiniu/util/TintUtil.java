package com.cyvatia.xiniu.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Util about the Tint
 */
public class TintUtil {

    /**
     * Applies color to a drawable, but also applies a "state" selector, automatically
     * creating the correct selector state list.
     *
     * @param drawable the drawable to change
     * @param normal   the color resource used for the pressed and selected states
     * @param pressed  the color resource used for all other states
     * @return resulting mutated color state list drawable
     */
    public static Drawable tintWithStateColorRes(
            Context context, Drawable drawable, final int normal, final int pressed) {
        // The two colors go into tintWithStateColors in swapped order. This is what makes `normal`
        // the pressed and selected color, as documented above.
        return tintWithStateColors(drawable,
                ContextCompat.getColor(context, pressed), ContextCompat.getColor(context, normal));
    }

    public static Drawable tintWithPressedColorRes(
            Context context, Drawable drawable, final int normal, final int pressed) {
        return tintWithPressedColor(drawable,
                ContextCompat.getColor(context, normal), ContextCompat.getColor(context, pressed));
    }

    public static Drawable tintWithColorRes(Context context, Drawable drawable, final int color) {
        return applyTint(drawable, ContextCompat.getColor(context, color));
    }

    /**
     * Applies color to a drawable, but also applies a "state" selector, automatically
     * creating the correct selector state list.
     *
     * @param drawable the drawable to change
     * @param normal   the color to use for the normal case
     * @param pressed  the color to use for the pressed and selected states
     * @return resulting mutated color state list drawable
     */
    public static Drawable tintWithStateColors(Drawable drawable, @ColorInt final int normal, @ColorInt final int pressed) {
        // ColorStateList takes the first matching state set, and the empty set matches everything,
        // so it must stay last. The colors array runs parallel to states.
        final int[] pressedColor = {pressed, pressed, normal};
        final int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};
        // The same drawable is registered for all three states; only the tint list varies by
        // state.
        drawable = createStateListDrawable(drawable, states);
        final ColorStateList pressedColorStateList = new ColorStateList(states, pressedColor);
        return applyTintList(drawable, pressedColorStateList);
    }

    public static Drawable tintWithPressedColor(Drawable drawable, final int normal, final int pressed) {
        // The pressed set comes first, then the empty catch-all set.
        final int[] pressedColor = {pressed, normal};
        final int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList pressedColorStateList = new ColorStateList(states, pressedColor);
        return applyTintList(drawable, pressedColorStateList);
    }


    public static Drawable tintWithColor(Drawable drawable, @ColorInt final int color) {
        drawable = applyTintList(drawable, ColorStateList.valueOf(color));
        return drawable;
    }

    public static Drawable tintWithColorString(Drawable drawable, String colorString) {
        drawable = applyTintList(drawable, ColorStateList.valueOf(Color.parseColor(colorString)));
        return drawable;
    }

    public static Drawable tintWithPressedColorStrings(Drawable drawable, String normal, String pressed) {
        // Color.parseColor throws IllegalArgumentException for unknown color strings.
        int normalColor = Color.parseColor(normal);
        int pressedColor = Color.parseColor(pressed);
        return tintWithPressedColor(drawable, normalColor, pressedColor);
    }

    // the first color is used for the pressed and selected states, the second for all other states
    public static Drawable tintWithStateColorStrings(Drawable drawable, String normal, String pressed) {
        // The colors are swapped the same way here, so `pressed` becomes tintWithStateColors's
        // normal color.
        return tintWithStateColors(drawable, Color.parseColor(pressed), Color.parseColor(normal));
    }

    public static Drawable tintWithColorStateListRes(Context context, Drawable drawable, int resId) {
        return applyTintList(drawable, context.getResources().getColorStateList(resId));
    }

    public static Drawable applyTint(Drawable source, int color) {
        Drawable.ConstantState state = source.getConstantState();
        // A new drawable from the constant state is mutated so the tint does not spread to other
        // drawables sharing that state. Without a constant state, the source itself is tinted.
        // Bounds are set to the intrinsic size.
        Drawable compatDrawable = DrawableCompat.wrap(state == null ? source : state.newDrawable()).mutate();
        compatDrawable.setBounds(0, 0, source.getIntrinsicWidth(), source.getIntrinsicHeight());
        DrawableCompat.setTint(compatDrawable, color);
        return compatDrawable;
    }

    public static Drawable applyTintList(Drawable source, ColorStateList colorStateList) {
        Drawable.ConstantState state = source.getConstantState();
        // This is the same copy-and-mutate step as applyTint, but bounds are left unset.
        Drawable compatDrawable = DrawableCompat.wrap(state != null ? state.newDrawable() : source).mutate();
        DrawableCompat.setTintList(compatDrawable, colorStateList);
        return compatDrawable;
    }

    @NonNull
    public static StateListDrawable createStateListDrawable(Drawable state, int[][] stateSets) {
        StateListDrawable drawable = new StateListDrawable();
        for (int[] stateSet : stateSets) {
            drawable.addState(stateSet, state);
        }
        return drawable;
    }
}
