package com.lib.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a view a solid background with fully rounded ends (the radius is clamped to half the
 * view's height). A plain colour background from the layout is taken over, rounded.
 */
public class RoundViewDelegate {

    private static final float RADIUS = 10000f;

    private final View view;

    public RoundViewDelegate(View view) {
        this.view = view;
        if (view.getBackground() instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) view.getBackground()).getColor());
        }
    }

    public void setBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(RADIUS);
        view.setBackground(background);
    }
}
