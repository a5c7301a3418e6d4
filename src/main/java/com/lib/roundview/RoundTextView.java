/*
 * The delegate is built after TextView has applied the XML attributes, so a plain colour
 * background given there becomes rounded. Set colours later through getDelegate, not
 * setBackgroundColor.
 */
package com.lib.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a rounded background (see RoundViewDelegate).
 */
public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
