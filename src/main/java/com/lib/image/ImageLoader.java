package com.lib.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures by url into image views, through Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private ImageLoader() {
    }

    public void displayImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * @param placeholder drawable shown while loading and when the url is empty or fails
     */
    public void displayImage(ImageView imageView, String url, int placeholder) {
        Glide.with(imageView).load(url)
                .placeholder(placeholder).error(placeholder).fallback(placeholder)
                .into(imageView);
    }
}
