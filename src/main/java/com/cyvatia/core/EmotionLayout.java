/*
 * Builds an emoji picker entirely in code: a vertical layout with an 8-column grid of fixed emoji
 * strings that takes all the height left over, and a gray bar of two text buttons under it. A tap
 * on a grid cell replaces the attached EditText's current selection with that emoji, or inserts it
 * at the cursor if nothing is selected. With no EditText attached, the tap does nothing. The bar
 * buttons pass their clicks to the listener, and do nothing while it is null. Both the EditText
 * and the listener are read only at tap time, so either can be set or replaced at any point after
 * construction.
 */
package com.cyvatia.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An emoji panel: a grid of emoji characters that a tap inserts at the cursor of the attached
 * EditText, and under it a row with an add button and a setting button that call the
 * {@link IEmotionExtClickListener}.
 */
public class EmotionLayout extends LinearLayout {

    /**
     * The adapter shows this array and the click handler indexes it by position, so both must keep
     * using the same array in the same order. Its 32 entries fill four full rows at 8 columns.
     */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E",
            "\uD83D\uDE09", "\uD83D\uDE0B", "\uD83D\uDE1C", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE37",
            "\uD83E\uDD14", "\uD83D\uDE44", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F",
            "\uD83D\uDCAA", "\u270C\uFE0F", "\uD83D\uDC4C", "\u2764\uFE0F", "\uD83D\uDC94", "\uD83C\uDF39",
            "\uD83C\uDF89", "\uD83D\uDD25"
    };

    private final TextView addButton;
    private final TextView settingButton;
    /**
     * Null until attachEditText is called; insert returns early while it is null.
     */
    private EditText editText;
    /**
     * Null until a listener is set; each button checks it before calling.
     */
    private IEmotionExtClickListener emotionExtClickListener;

    public EmotionLayout(Context context) {
        // A null AttributeSet means no XML attributes apply.
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the grid is stacked above the button bar.
        setOrientation(VERTICAL);

        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJI) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The stock simple_list_item_1 row has a TextView as its root, so the cast holds;
                // the superclass reuses convertView and sets the emoji text.
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                return cell;
            }
        });
        // The position can index EMOJI directly because the adapter was built from that same
        // array.
        grid.setOnItemClickListener((parent, view, position, id) -> insert(EMOJI[position]));
        // A height of 0 with weight 1 gives the grid whatever height is left after the bar, which
        // only wraps its content.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        addButton = barButton(context, "添加");
        addButton.setOnClickListener(v -> {
            if (emotionExtClickListener != null) {
                emotionExtClickListener.onEmotionAddClick(v);
            }
        });
        settingButton = barButton(context, "设置");
        settingButton.setOnClickListener(v -> {
            if (emotionExtClickListener != null) {
                emotionExtClickListener.onEmotionSettingClick(v);
            }
        });
        bar.addView(addButton);
        bar.addView(settingButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView barButton(Context context, String text) {
        TextView button = new TextView(context);
        // Converts 12 dp to pixels; at density 2.0 this is 24 px, and at 1.5 it is 18 px, because
        // the cast truncates.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setText(text);
        return button;
    }

    private void insert(String emoji) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // getSelectionStart and getSelectionEnd return -1 when there is no cursor, so clamping to
        // 0 makes the emoji go at the start of the text.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // A selection made backwards gives start > end, so min and max reorder the bounds; for
        // example, start 5 and end 2 replace the range 2..5. When start equals end, this is a
        // plain insertion at the cursor.
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    public void setEmotionAddVisiable(boolean visible) {
        // GONE also frees the button's space, so the other button moves into it; VISIBLE brings
        // the space back.
        addButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmotionSettingVisiable(boolean visible) {
        settingButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The EditText that taps on emoji type into. */
    public void attachEditText(EditText editText) {
        // Only the reference is kept; passing null stops taps from inserting anything.
        this.editText = editText;
    }

    public void setEmotionExtClickListener(IEmotionExtClickListener listener) {
        // Null is allowed, and the buttons then ignore clicks.
        emotionExtClickListener = listener;
    }
}
