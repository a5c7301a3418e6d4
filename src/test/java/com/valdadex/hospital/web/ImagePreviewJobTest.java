/*
 * Opens the image preview with three backend image urls and a start position, then follows the
 * pager and the index text. It waits for the shown picture to load before tapping it, and checks
 * that the tap finishes the activity.
 */
package com.valdadex.hospital.web;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valdadex.hospital.R;
import com.valdadex.hospital.TestEnv;
import com.valdadex.hospital.activity.ActivityImagePreview;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import io.rong.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The preview opens at the tapped picture, counts as it swipes and closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void previewShowsFromPositionCountsSwipesAndClosesOnTap() throws Exception {
        String base = TestEnv.backend() + "/img/";
        // The position is zero-based, so 1 opens the second picture and the index reads 2/3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImagePreview.class)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(base + "p1.png", base + "p2.png", base + "p3.png")))
                .putExtra("position", 1);
        ActivityImagePreview activity = Robolectric.buildActivity(ActivityImagePreview.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.image_preview);
        TextView index = activity.findViewById(R.id.tv_index);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        // Changing the page updates the index text at once, without idling the looper.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());

        PhotoView shown = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset; the
        // pager also holds its neighbours.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i).findViewById(R.id.img_photo_view);
        }
        PhotoView tapped = shown;
        TestEnv.idleUntil(() -> tapped.getDrawable() != null);
        tapped.performClick();
        assertTrue(activity.isFinishing());
    }
}
