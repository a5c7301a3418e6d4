// Stand-in for the photo view's tap handling (io.rong.photoview.PhotoViewAttacher): a tap on the
// shown picture gives its place as fractions of the picture; a tap beside it is an outside tap.
package io.rong.photoview;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(android.view.View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private final ImageView imageView;
    private OnPhotoTapListener listener;
    private float lastX = -1;
    private float lastY = -1;

    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            }
            return false;
        });
        imageView.setOnClickListener(v -> onTap());
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.listener = listener;
    }

    /** A click without a touch before it (performClick) counts as a tap in the middle. */
    private void onTap() {
        float x = lastX >= 0 ? lastX : imageView.getWidth() / 2f;
        float y = lastY >= 0 ? lastY : imageView.getHeight() / 2f;
        lastX = lastY = -1;
        if (listener == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        RectF shown = null;
        if (drawable != null) {
            shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(shown);
            shown.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        }
        if (shown != null && shown.contains(x, y)) {
            listener.onPhotoTap(imageView, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
        } else {
            listener.onOutsidePhotoTap();
        }
    }
}
