/*
 * Sizes placeholder views to the status bar height and makes a window's status bar immersive,
 * coloring it with a color whose alpha is scaled by a factor. On Lollipop and later the window
 * colors the bar itself and content is laid out beneath it. On KitKat the bar is made translucent
 * and a colored view is added to the decor view. Every immersive overload ends in the Window,
 * color, alpha form, and mixtureColor computes the final color on both paths.
 */
package com.valdadex.hospital.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.valdadex.hospital.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class StatusBarUtils {
    /**
     * Below this API level, setStatusBarView and setTranslucentView return without doing anything.
     */
    public static final int MIN_API = Build.VERSION_CODES.KITKAT;
    /**
     * Used by the overloads without a color. At the default zero values they give mixtureColor(0,
     * 0), which is 0, a fully transparent color.
     */
    public static int DEFAULT_COLOR;
    public static float DEFAULT_ALPHA;

    /**
     * Uses the status bar height measured by QMUI.
     */
    public static void setStatusBarView(@NonNull Context context, @NonNull View... views) {
        setStatusBarView(context, getStatusBarHeight(context), views);
    }

    /**
     * Sets each given view's height to statusBarHeight. Null views are skipped and a negative
     * height is clamped to 0.
     */
    public static void setStatusBarView(Context context, int statusBarHeight,
                                        View... views) {
        if (Build.VERSION.SDK_INT < MIN_API) return;
        if (context == null) return;
        if (statusBarHeight < 0) statusBarHeight = 0;

        for (View view : views) {
            if (view != null) {
                // The tag remembers the height last applied, so repeating the same height skips
                // the layout change. An untagged view counts as 0, so height 0 on a fresh view is
                // also skipped.
                Integer tag = (Integer) view.getTag(R.id.immersion_fits_layout_overlap);
                if (tag == null) tag = 0;
                if (tag != statusBarHeight) {
                    view.setTag(R.id.immersion_fits_layout_overlap, statusBarHeight);
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // A view without layout params gets full-width params before its height is
                    // set.
                    if (lp == null)
                        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    lp.height = statusBarHeight;
                    view.setLayoutParams(lp);
                }
            }
        }
    }


    public static int getStatusBarHeight(@NonNull Context context) {
        return QMUIStatusBarHelper.getStatusbarHeight(context);
    }

    public static void immersive(@NonNull Activity activity) {
        immersive(activity, DEFAULT_COLOR, DEFAULT_ALPHA);
    }

    public static void immersive(@NonNull Activity activity, @ColorInt int color, float alpha) {
        immersive(activity.getWindow(), color, alpha);
    }

    /**
     * Color-only overloads pass alpha 1f, which keeps the color's alpha byte, or makes it opaque
     * when that byte is 0.
     */
    public static void immersive(@NonNull Activity activity, @ColorInt int color) {
        immersive(activity.getWindow(), color, 1f);
    }

    public static void immersive(@NonNull Window window) {
        immersive(window, DEFAULT_COLOR, DEFAULT_ALPHA);
    }

    public static void immersive(@NonNull Window window, @ColorInt int color) {
        immersive(window, color, 1f);
    }

    /**
     * On Lollipop and up the window draws the bar background in the mixed color. The
     * layout-fullscreen and layout-stable flags are added to the existing flags so content extends
     * under the bar.
     */
    public static void immersive(@NonNull Window window, @ColorInt int color, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mixtureColor(color, alpha));
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            option = option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setTranslucentView((ViewGroup) window.getDecorView(), color, alpha);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            option = option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
        }
    }

    /**
     * Reuses a view with id android.R.id.custom if present, otherwise adds one as tall as the
     * status bar. No view is added when the mixed color is 0, but an existing one is still
     * recolored.
     */
    public static void setTranslucentView(ViewGroup container, @ColorInt int color, float alpha) {
        if (Build.VERSION.SDK_INT < MIN_API) return;

        color = mixtureColor(color, alpha);
        View statusBarView = container.findViewById(android.R.id.custom);
        if (statusBarView == null && color != Color.TRANSPARENT) {
            statusBarView = new View(container.getContext());
            statusBarView.setId(android.R.id.custom);
            container.addView(statusBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(container.getContext())));
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * Scales the alpha byte by alpha, treating alpha byte 0 as opaque. For example, 0x80336699
     * with 0.5 gives 128*0.5 = 64, so 0x40336699. 0x00336699 with 0.5 uses 255, giving 127, so
     * 0x7F336699.
     */
    @ColorInt
    public static int mixtureColor(@ColorInt int color, float alpha) {
        int a;
        if ((0xFF000000 & color) == 0x00000000) {
            a = 0xFF;
        } else {
            // The unsigned shift reads the alpha byte as 0 to 255 instead of sign-extending it.
            a = color >>> 24;
        }
        a = (int) (a * alpha);
        return (color & 0x00FFFFFF) | (a << 24);
    }
}
