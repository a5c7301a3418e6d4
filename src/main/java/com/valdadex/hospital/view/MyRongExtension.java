/*
 * Extends the RongCloud IM input extension so callers can reach a voice toggle image with id
 * my_voice_toggle. Only the attribute-set constructor looks it up; after the one-argument
 * constructor getVoiceView returns null.
 */
package com.valdadex.hospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valdadex.hospital.R;

import io.rong.imkit.RongExtension;

public class MyRongExtension extends RongExtension {
    private ImageView mVoiceView;
    public MyRongExtension(Context context) {
        super(context);
    }

    public MyRongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVoiceView = getRootView().findViewById(R.id.my_voice_toggle);
    }

    public ImageView getVoiceView() {
        return mVoiceView;
    }

}
