/*
 * The Builder copies the share data into private fields of a new fragment. Each WeChat button
 * calls share with its scene constant. share passes title, content, picture url, page url and
 * scene to WXManager, dismisses the sheet and then reports which button was pressed. Cancel only
 * dismisses. onStart pins the window to the bottom, at full width, on a transparent background.
 */
package com.valdadex.hospital.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.valdadex.hospital.R;
import com.valdadex.hospital.manager.WXManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Bottom sheet that shares a web page to a WeChat friend or to the WeChat timeline, then tells
 * the listener which one was chosen.
 */
public class ShareBottomDialog extends DialogFragment {

    /**
     * Set only by Builder.build. A field whose setter was never called stays null and is passed to
     * WXManager as null.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String picUrl;
    /**
     * Set on the built dialog with setOnBottomClickListener, not through the Builder.
     */
    private OnBottomEvaluateListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_bottom, container, false);
        view.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneSession);
            }
        });
        view.findViewById(R.id.tv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists here. MATCH_PARENT width with WRAP_CONTENT height gives a
        // full-width sheet as tall as its layout.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both WeChat buttons go through this method; only the scene value tells them apart.
     */
    private void share(int scene) {
        // Argument order here is title, content, picture url, page url, scene, which differs from
        // the order of the fields.
        WXManager.getInstance().ShareToWx(shareTitle, shareContent, picUrl, shareUrl, scene);
        // Closes the sheet right after handing off to WXManager. No result of the share comes back
        // here; the listener learns only which button was pressed.
        dismiss();
        if (listener != null) {
            // WXSceneSession means onWx; any other scene value, including WXSceneTimeline, means
            // onCircle.
            if (scene == SendMessageToWX.Req.WXSceneSession) {
                listener.onWx();
            } else {
                listener.onCircle();
            }
        }
    }

    public void setOnBottomClickListener(OnBottomEvaluateListener listener) {
        this.listener = listener;
    }

    public interface OnBottomEvaluateListener {
        void onWx();

        void onCircle();
    }

    /**
     * No context is needed. Each build call gives a separate dialog carrying the values set so
     * far.
     */
    public static class Builder {
        private String shareUrl;
        private String shareTitle;
        private String shareContent;
        private String picUrl;

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public Builder setShareContent(String shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        /**
         * Sets picUrl, which share passes to WXManager as the picture argument.
         */
        public Builder setPic_url(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public ShareBottomDialog build() {
            ShareBottomDialog dialog = new ShareBottomDialog();
            dialog.shareUrl = shareUrl;
            dialog.shareTitle = shareTitle;
            dialog.shareContent = shareContent;
            dialog.picUrl = picUrl;
            return dialog;
        }
    }
}
