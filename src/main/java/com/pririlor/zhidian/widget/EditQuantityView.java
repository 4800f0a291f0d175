/*
 * Lays out a "−" button, a centred number field and a "+" button. Each button click reads the
 * field's current text, steps it by one, writes it back and notifies the listener. A step that
 * would go below 1 does nothing at all. Because the value lives only in the EditText, typed input
 * and setQuantity both set where the next step starts, and neither of them notifies the listener.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririlor.zhidian.utils.DisplayUtil;

/**
 * A quantity stepper "− n +" (at least 1). Each step reports the direction and the new quantity;
 * with setCanInput(true) the number can also be typed, and the next step starts from it.
 */
public class EditQuantityView extends LinearLayout {
    private final EditText number;
    private OnQuantityChangedListener listener;

    public EditQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DisplayUtil.dip2px(context, 26);
        addView(button("−", false), new LayoutParams(size, size));
        number = new EditText(context);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setGravity(Gravity.CENTER);
        number.setBackground(null);
        number.setPadding(0, 0, 0, 0);
        number.setTextSize(14);
        addView(number, new LayoutParams(DisplayUtil.dip2px(context, 36), size));
        addView(button("+", true), new LayoutParams(size, size));
        // Every instance starts at 1.
        setQuantity(1);
    }

    private TextView button(String text, boolean increase) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setOnClickListener(v -> {
            // The value is re-read from the text on each click, so a typed 7 followed by "+" gives
            // 8.
            int quantity = getQuantity() + (increase ? 1 : -1);
            // At 1, "−" computes 0 and returns early, so nothing changes and the listener is not
            // called.
            if (quantity < 1) return;
            setQuantity(quantity);
            if (listener != null) listener.onQuantityChanged(increase, quantity);
        });
        return button;
    }

    private int getQuantity() {
        try {
            // Empty text, non-digits, or a number too big for an int all fail to parse and count
            // as 1; with an empty field, "+" therefore gives 2.
            return Integer.parseInt(number.getText().toString());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void setQuantity(int quantity) {
        number.setText(String.valueOf(quantity));
    }

    /**
     * With focus turned off the field cannot be typed into, but the buttons still change it.
     */
    public void setCanInput(boolean canInput) {
        number.setFocusable(canInput);
        number.setFocusableInTouchMode(canInput);
    }

    public void setOnQuantityChangedListener(OnQuantityChangedListener listener) {
        this.listener = listener;
    }

    public interface OnQuantityChangedListener {
        void onQuantityChanged(boolean increase, int quantity);
    }
}
