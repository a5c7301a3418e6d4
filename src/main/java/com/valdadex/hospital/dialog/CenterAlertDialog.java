/*
 * Inflates a fixed layout inside a themed dialog and fills the message and the two button labels.
 * Each button calls dismiss before its listener method, so the listener always runs with the
 * dialog already closed. Subclasses supply fixed texts through the protected constructor; other
 * callers go through the Builder.
 */
package com.valdadex.hospital.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdadex.hospital.R;

/**
 * A centred message with a left and a right button. Either button closes the dialog and then
 * tells the listener.
 */
public class CenterAlertDialog extends Dialog {

    /**
     * Everything is wired here, before show. A text left unset in the Builder arrives as null, and
     * TextView shows null as an empty label.
     */
    protected CenterAlertDialog(Context context, String msg, String leftBtnStr, String rightBtnStr,
                                OnDialogClickListener listener) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_center_alert);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        TextView tvLeft = findViewById(R.id.tv_left);
        TextView tvRight = findViewById(R.id.tv_right);
        tvLeft.setText(leftBtnStr);
        tvRight.setText(rightBtnStr);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so a listener that opens another dialog or screen does not
                // leave this one on top.
                dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * Both methods are called after the dialog has been dismissed.
     */
    public interface OnDialogClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * The setters can be called in any order. Each build call makes a new dialog from whatever is
     * set at that moment; unset fields stay null.
     */
    public static class Builder {
        private final Context context;
        private String msg;
        private String leftBtnStr;
        private String rightBtnStr;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setLeftBtnStr(String leftBtnStr) {
            this.leftBtnStr = leftBtnStr;
            return this;
        }

        public Builder setRightBtnStr(String rightBtnStr) {
            this.rightBtnStr = rightBtnStr;
            return this;
        }

        public Builder setListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CenterAlertDialog build() {
            return new CenterAlertDialog(context, msg, leftBtnStr, rightBtnStr, listener);
        }
    }
}
