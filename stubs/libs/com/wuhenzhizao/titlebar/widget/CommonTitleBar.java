// Replacement for CommonTitleBar (com.wuhenzhizao.titlebar), not served by a registry here: a title bar whose left,
// center and right parts are chosen by XML attributes (stubs/res/values/attrs_titlebar.xml); taps on its texts and
// buttons are reported to the listener with the ACTION_* codes.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuhenzhizao.titlebar.R;

public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_TEXT = 1, ACTION_LEFT_BUTTON = 2, ACTION_RIGHT_TEXT = 3, ACTION_RIGHT_BUTTON = 4;
    /**
     * Only values 1 to 3 are handled. A center type of 2 therefore shows nothing in this stub,
     * whereas the library's CommonTitleBar puts a search view there.
     */
    private static final int TEXT_VIEW = 1, IMAGE_BUTTON = 2, CUSTOM_VIEW = 3;

    private TextView centerTextView, rightTextView;
    private View leftCustomView, rightCustomView;
    private OnTitleBarListener listener;

    /**
     * Only a fixed 48dp minimum height and the attributes read below are applied. The library's
     * status-bar options, such as fillStatusBar, are read nowhere here, so no room is kept above
     * the bar for the status bar.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        setBackgroundColor(a.getColor(R.styleable.CommonTitleBar_titleBarColor, Color.WHITE));

        switch (a.getInt(R.styleable.CommonTitleBar_leftType, 0)) {
            case TEXT_VIEW:
                addSide(text(a.getString(R.styleable.CommonTitleBar_leftText),
                        a.getColor(R.styleable.CommonTitleBar_leftTextColor, 0xFF333333), 16, ACTION_LEFT_TEXT), ALIGN_PARENT_LEFT);
                break;
            case IMAGE_BUTTON:
                addSide(button(a.getResourceId(R.styleable.CommonTitleBar_leftImageResource, 0), ACTION_LEFT_BUTTON), ALIGN_PARENT_LEFT);
                break;
            case CUSTOM_VIEW:
                leftCustomView = addSide(inflate(a.getResourceId(R.styleable.CommonTitleBar_leftCustomView, 0)), ALIGN_PARENT_LEFT);
                break;
        }
        switch (a.getInt(R.styleable.CommonTitleBar_centerType, 0)) {
            case TEXT_VIEW:
                // The center text gets action 0, so in this stub it never reports a tap to the
                // listener.
                centerTextView = text(a.getString(R.styleable.CommonTitleBar_centerText),
                        a.getColor(R.styleable.CommonTitleBar_centerTextColor, 0xFF333333), 18, 0);
                addSide(centerTextView, CENTER_IN_PARENT);
                break;
            case CUSTOM_VIEW:
                addSide(inflate(a.getResourceId(R.styleable.CommonTitleBar_centerCustomView, 0)), CENTER_IN_PARENT);
                break;
        }
        switch (a.getInt(R.styleable.CommonTitleBar_rightType, 0)) {
            case TEXT_VIEW:
                rightTextView = text(a.getString(R.styleable.CommonTitleBar_rightText),
                        a.getColor(R.styleable.CommonTitleBar_rightTextColor, 0xFF333333), 16, ACTION_RIGHT_TEXT);
                addSide(rightTextView, ALIGN_PARENT_RIGHT);
                break;
            case IMAGE_BUTTON:
                addSide(button(a.getResourceId(R.styleable.CommonTitleBar_rightImageResource, 0), ACTION_RIGHT_BUTTON), ALIGN_PARENT_RIGHT);
                break;
            case CUSTOM_VIEW:
                rightCustomView = addSide(inflate(a.getResourceId(R.styleable.CommonTitleBar_rightCustomView, 0)), ALIGN_PARENT_RIGHT);
                break;
        }
        if (a.getBoolean(R.styleable.CommonTitleBar_showBottomLine, false)) {
            View line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(line, params);
        }
        a.recycle();
    }

    private View addSide(View view, int rule) {
        LayoutParams params = view.getLayoutParams() != null ? (LayoutParams) view.getLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        if (rule != CENTER_IN_PARENT) params.addRule(CENTER_VERTICAL);
        addView(view, params);
        return view;
    }

    private TextView text(String text, int color, int sp, int action) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        if (action != 0) view.setOnClickListener(v -> report(v, action));
        return view;
    }

    private View button(int image, int action) {
        ImageButton view = new ImageButton(getContext());
        view.setImageResource(image);
        view.setBackgroundColor(Color.TRANSPARENT);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(v -> report(v, action));
        return view;
    }

    private View inflate(int layout) {
        return LayoutInflater.from(getContext()).inflate(layout, this, false);
    }

    private void report(View v, int action) {
        // The extra argument is always null in this stub; the library's CommonTitleBar passes the
        // typed search text there for its search actions.
        if (listener != null) listener.onClicked(v, action, null);
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public View getLeftCustomView() {
        return leftCustomView;
    }

    public View getRightCustomView() {
        return rightCustomView;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }
}
