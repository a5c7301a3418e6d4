/*
 * Fixes the message and both button texts of CenterAlertDialog, and reduces its two-button
 * listener to one callback. The left button only closes the dialog; the right one closes it and
 * then calls onAddClick.
 */
package com.valdadex.hospital.dialog;

import android.content.Context;

/**
 * Asks a user with no patient on record to add one first; "去添加" tells the listener.
 */
public class AddPatientDialog extends CenterAlertDialog {

    /**
     * The constructor is private, so the Builder is the only way to make one. A null listener is
     * allowed and leaves the right button just closing the dialog.
     */
    private AddPatientDialog(Context context, OnDialogClickListener listener) {
        super(context, "您还没有添加就诊人，请先添加就诊人", "取消", "去添加",
                new CenterAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });
    }

    public interface OnDialogClickListener {
        void onAddClick();
    }

    /**
     * The Builder takes only the listener, because the texts are fixed in the constructor.
     */
    public static class Builder {
        private final Context context;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AddPatientDialog build() {
            return new AddPatientDialog(context, listener);
        }
    }
}
