/*
 * Shows a full-screen, swipeable gallery of images passed in the launching intent, starting at a
 * chosen index. onCreate looks up the pager and counter views first, then init reads the path
 * list, start position and local flag and installs the adapter. initClick keeps the "n/total"
 * counter in step with the selected page. Each page is a PhotoView that loads its image through
 * ImageLoader or as a local URI, and tapping the photo closes the screen.
 */
package com.valdadex.hospital.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valdadex.hospital.R;
import com.lib.image.ImageLoader;

import io.rong.photoview.PhotoView;
import io.rong.photoview.PhotoViewAttacher;

import java.util.List;

public class ActivityImagePreview extends AppCompatActivity {

    /**
     * Intent extra keys: PATH holds a String ArrayList of image sources, POS the zero-based start
     * index, and LOCAL whether the sources are local URIs rather than paths for ImageLoader.
     */
    public static final String PATH = "list";
    public static final String POS = "position";
    public static final String LOCAL = "local";

    private ViewPager imagePreview;
    private List<String> list;
    private TextView tvIndex;
    private boolean isLocalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview2);
        // initView must run first, because init and initClick both use the pager and counter views
        // it looks up.
        initView();
        init();
        initClick();
    }

    private void init() {
        Intent intent = getIntent();
        list = intent.getStringArrayListExtra(PATH);
        // With a missing or empty list no adapter is set, so the pager stays empty and the counter
        // keeps its layout text.
        if (list == null || list.size() == 0) {
            return;
        }
        int position = intent.getIntExtra(POS, 0);
        isLocalPath = intent.getBooleanExtra(LOCAL, false);
        imagePreview.setPageMargin(30);
        imagePreview.setAdapter(new MyVpAdapter());
        // The adapter is set first so that setCurrentItem can take effect. The counter is set by
        // hand because the page listener is only added later in initClick; for example, POS 2 with
        // 5 images shows "3/5".
        imagePreview.setCurrentItem(position);
        tvIndex.setText((1 + position) + "/" + list.size());
    }

    private void initClick() {
        imagePreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int imgSize = list.size();
                // Pages are zero-based, so selecting position 0 of 4 images shows "1/4".
                tvIndex.setText((position + 1) + "/" + imgSize);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        imagePreview = findViewById(R.id.image_preview);
        tvIndex = findViewById(R.id.tv_index);
    }

    /**
     * Pages are built from the activity's list on demand and removed when the pager destroys them.
     */
    private class MyVpAdapter extends PagerAdapter {

        @Override
        public void notifyDataSetChanged() {
            // Records how many pages exist at the moment the data changes, so the following
            // getItemPosition calls can force that many pages to be rebuilt.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Example: with 3 images, the first 3 calls after notifyDataSetChanged return
            // POSITION_NONE so the pager drops and re-creates those views, and later calls fall
            // back to the default.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        private int mChildCount = 0;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //先获得photoView对象
            View view = getLayoutInflater().inflate(R.layout.imageview_listview_item, null);
            PhotoView imPhoto = view.findViewById(R.id.img_photo_view);
            if (!isLocalPath) {
                // Remote sources go through ImageLoader; with LOCAL set, the string is parsed as a
                // URI and set straight on the view.
                ImageLoader.getInstance().displayImage(imPhoto, list.get(position));
            } else {
                imPhoto.setImageURI(Uri.parse(list.get(position)));
            }
            imPhoto.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap on the image itself closes the preview, while a tap outside the photo
                    // does nothing.
                    finish();
                }

                @Override
                public void onOutsidePhotoTap() {

                }
            });
            // The inflated view is both added to the container and returned as the page key, which
            // destroyItem and isViewFromObject rely on.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
