package com.valdadex.hospital.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.valdadex.hospital.R;
import com.lib.config.Constant;
import com.lib.utils.SPManager;

/**
 * The first-run guide over the home page: one hint at the function grid and one at the outpatient
 * grid, at the screen positions the home page measured. A tap closes it; once shown it is marked
 * seen (SP_HOME_GUIDE) and does not come back.
 */
public class HomeGuideDialog extends Dialog {

    private HomeGuideDialog(Context context, int[] functionLocation, int[] serviceLocation) {
        // Full screen, so the window's coordinates are the screen's.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_home_guide);
        place(findViewById(R.id.tv_guide_function), functionLocation);
        place(findViewById(R.id.tv_guide_service), serviceLocation);
        findViewById(R.id.guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SPManager.sPutBoolean(Constant.SP_HOME_GUIDE, true);
            }
        });
    }

    private void place(View hint, int[] location) {
        hint.setX(location[0]);
        hint.setY(location[1]);
    }

    public static class Builder {
        private final Context context;
        private int[] functionLocation = new int[2];
        private int[] serviceLocation = new int[2];

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Screen positions (getLocationOnScreen) of the function grid and the outpatient grid.
         */
        public Builder setLocation(int[] functionLocation, int[] serviceLocation) {
            this.functionLocation = functionLocation;
            this.serviceLocation = serviceLocation;
            return this;
        }

        public HomeGuideDialog build() {
            return new HomeGuideDialog(context, functionLocation, serviceLocation);
        }
    }
}
