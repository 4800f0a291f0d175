/*
 * Shows a full-width bottom sheet offering to start or reset practice. bindData must be called
 * before the sheet is shown, because onCreate reads title and canReset only once. The listener is
 * optional and is read when a button is clicked.
 */
package com.pririlor.zhidian.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lxj.xpopup.core.BottomPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.DisplayUtil;

public class ResetProgressDialog extends BottomPopupView {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.btn_start)
    TextView btnStart;

    @BindView(R.id.btn_reset)
    TextView btnReset;

    private String title;
    private boolean canReset;

    private OnOperateListener onOperateListener;

    public ResetProgressDialog(Context context) {
        super(context);
    }

    public ResetProgressDialog bindData(String title, boolean canReset) {
        this.title = title;
        this.canReset = canReset;
        return this;
    }

    public ResetProgressDialog setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        tvTitle.setText(title);
        // When canReset is true the start button reads as continue practising, and otherwise as
        // start practising.
        btnStart.setText(canReset ? "继续练习" : "开始练习");
        btnStart.setOnClickListener(view -> {
            dismiss();
            if (onOperateListener != null) onOperateListener.onStart();
        });
        // The reset button always closes the sheet, but it calls onReset only when canReset is
        // true and a listener is set.
        btnReset.setOnClickListener(view -> {
            dismiss();
            if (onOperateListener != null && canReset) onOperateListener.onReset();
        });
    }

    @Override
    protected int getPopupWidth() {
        // Popup width and maximum width both equal the window width, so the sheet spans the
        // screen.
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reset_progress;
    }

    public interface OnOperateListener{
        void onStart();
        void onReset();
    }
}
