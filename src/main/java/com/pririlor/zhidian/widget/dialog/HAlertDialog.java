/*
 * Shows a themed alert with an optional title, a message, an optional cancel button and a submit
 * button. The constructor inflates dialog_alert and binds its views, so the setters work right
 * away. Builder collects the settings and applies them in build() through the same public setters.
 * Either button first dismisses the dialog and then calls its listener with the dialog.
 */
package com.pririlor.zhidian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.StringUtils;

public class HAlertDialog extends Dialog {

    @BindView(R.id.dialog_tv_alert_title)
    TextView tvTitle;
    @BindView(R.id.dialog_tv_alert_content)
    TextView tvContent;
    @BindView(R.id.dialog_btn_alert_cancel)
    TextView btnCancel;
    @BindView(R.id.dialog_btn_alert_submit)
    TextView btnSubmit;
    @BindView(R.id.dialog_view_button_border)
    View viewButtonBorder;

    private OnButtonClickListener cancelListener;
    private OnButtonClickListener submitListener;

    public HAlertDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        setContentView(v);
        ButterKnife.bind(this, v);
    }

    public TextView getTvTitle() {
        return this.tvTitle;
    }

    public TextView getTvContent() {
        return this.tvContent;
    }

    /**
     * An empty or null title hides the title view; the message is set as given.
     */
    public void setElement(String title, String message) {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        tvContent.setText(message);
    }

    public void setContentGrvity(int gravity) {
        tvContent.setGravity(gravity);
    }

    /**
     * When hidden, the border view between the buttons is hidden too. The listener is not stored
     * in that case, so any earlier cancel listener remains.
     */
    public void setCancelButton(boolean visible, String cancelText, OnButtonClickListener listener) {
        if (visible) {
            btnCancel.setVisibility(View.VISIBLE);
            viewButtonBorder.setVisibility(View.VISIBLE);
            // Empty or null text falls back to the dialog_cancel string resource.
            btnCancel.setText(TextUtils.isEmpty(cancelText) ? StringUtils.getString(getContext(), R.string.dialog_cancel) : cancelText);
            this.cancelListener = listener;
        } else {
            btnCancel.setVisibility(View.GONE);
            viewButtonBorder.setVisibility(View.GONE);
        }
    }

    public void setSubmitButton(String text, OnButtonClickListener listener) {
        // Empty or null text falls back to dialog_confirm; a null listener means the button only
        // dismisses.
        btnSubmit.setText(TextUtils.isEmpty(text) ? StringUtils.getString(getContext(), R.string.dialog_confirm) : text);
        this.submitListener = listener;
    }

    @OnClick({R.id.dialog_btn_alert_cancel, R.id.dialog_btn_alert_submit})
    public void onViewClicked(View view) {
        // The view id tells which bound button fired. dismiss is called before the listener, so
        // the listener runs on a dialog already told to close.
        if (view.getId() == R.id.dialog_btn_alert_cancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(this);
            }
        } else if (view.getId() == R.id.dialog_btn_alert_submit) {
            dismiss();
            if (submitListener != null) {
                submitListener.onClick(this);
            }
        }
    }

    public interface OnButtonClickListener {
        void onClick(HAlertDialog dialog);
    }

    /**
     * Defaults: cancel button shown, cancel on outside touch enabled, gravity left as the layout
     * sets it.
     */
    public static class Builder {

        private Context context;
        private String titleText;
        private String messageText;
        /**
         * Both setCancelButton overloads that take text force this back to true.
         */
        private boolean cancelButtonShow = true;
        private String cancelText;
        private OnButtonClickListener cancelListener;
        private String submitText;
        private OnButtonClickListener submitListener;
        private boolean canceledOnTouchOutside = true;
        /**
         * -1 means no gravity is applied; build() skips setContentGrvity for it.
         */
        private int gravity = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            titleText = title;
            return this;
        }

        public Builder setMessage(String message) {
            messageText = message;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelButton(String cancelText) {
            this.cancelButtonShow = true;
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Only toggles visibility; text and a listener given by other calls are kept.
         */
        public Builder setCancelButton(boolean visible) {
            this.cancelButtonShow = visible;
            return this;
        }

        public Builder setCancelButton(String cancelText, OnButtonClickListener cancelListener) {
            this.cancelButtonShow = true;
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setSubmitButton(OnButtonClickListener listener) {
            this.submitListener = listener;
            return this;
        }

        public Builder setSubmitButton(String submitText, OnButtonClickListener listener) {
            this.submitText = submitText;
            this.submitListener = listener;
            return this;
        }

        /**
         * Applies the stored settings to a fresh dialog on each call, so one Builder can build
         * several dialogs.
         */
        public HAlertDialog build() {
            final HAlertDialog dialog = new HAlertDialog(context);
            dialog.setElement(titleText, messageText);
            dialog.setCancelButton(cancelButtonShow, cancelText, cancelListener);
            dialog.setSubmitButton(submitText, submitListener);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // canceledOnTouchOutside also drives setCancelable, so false stops the back key from
            // closing the dialog as well.
            dialog.setCancelable(canceledOnTouchOutside);
            if (gravity != -1) {
                dialog.setContentGrvity(gravity);
            }
            return dialog;
        }
    }
}
