/*
 * Builds a horizontal, vertically centred banner row in code, including its padding and background
 * colour, then inflates its children from a layout into itself. The two setters update the avatar
 * image and the time text.
 */
package com.valdadex.hospital.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdadex.hospital.R;
import com.lib.image.ImageLoader;

/**
 * The banner over a running consultation: the doctor's avatar and the time left.
 */
public class AnnouceView extends LinearLayout {

    private ImageView ivAvatar;
    private TextView tvTime;

    public AnnouceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 10 dp to pixels; for example, density 2.0 gives 20 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor("#FFF7E8"));
        // Inflated with this view as root, so the layout's views become children of this row and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_annouce, this);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvTime = findViewById(R.id.tv_time);
    }

    public void setAvatar(String url) {
        // Loading is handed to ImageLoader, which gets the view, the url and a mipmap resource.
        ImageLoader.getInstance().displayImage(ivAvatar, url, R.mipmap.ic_touxiang_doctor);
    }

    public void setTimeText(String text) {
        tvTime.setText(text);
    }
}
