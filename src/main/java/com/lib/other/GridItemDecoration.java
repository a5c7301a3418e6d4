/*
 * Spaces grid cells apart and paints those spaces in one colour. The Builder turns dimension and
 * colour resources into pixels and a colour value. The decoration then uses one calculation,
 * offsets, both to reserve the gaps in getItemOffsets and to find the same gaps again in onDraw,
 * so the painted areas match the reserved ones. The column is the adapter position modulo the
 * grid's span count.
 */
package com.lib.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps in a grid, filled with one colour: horizontalSpan between columns, verticalSpan below
 * each row (below the last row only with showLastLine).
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        horizontalSpan = builder.horizontalSpan;
        verticalSpan = builder.verticalSpan;
        showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        offsets(outRect, parent.getChildAdapterPosition(view), parent, state.getItemCount());
    }

    /**
     * The Rect is reset first because the caller reuses it. A child whose adapter position is
     * unknown (NO_POSITION, -1) gets no gap.
     */
    private void offsets(Rect outRect, int position, RecyclerView parent, int itemCount) {
        outRect.set(0, 0, 0, 0);
        if (position < 0) {
            return;
        }
        // Any layout manager other than GridLayoutManager counts as one column, so left and right
        // come out 0 and only the bottom gap is left.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // This treats every item as taking exactly one span.
        int column = position % spanCount;
        // Each column gives up the same width in total, so the cells stay equally wide.
        outRect.left = column * horizontalSpan / spanCount;
        // Example with 3 columns and horizontalSpan 30: column 0 gets left 0 and right 20, column
        // 1 gets 10 and 10, column 2 gets 20 and 0. Every cell loses 20 in total, and each pair of
        // neighbours adds up to 30.
        outRect.right = horizontalSpan - (column + 1) * horizontalSpan / spanCount;
        // This is the position of the first item in the last row. With 10 items in 3 columns it is
        // 9 - 9 % 3 = 9, so only item 9 loses its bottom gap. With 9 items it is 8 - 2 = 6, so
        // items 6 to 8 lose it.
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        if (showLastLine || position < lastRowStart) {
            outRect.bottom = verticalSpan;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // One Rect is reused for every child. The side strips reach down through the bottom gap,
        // so the strips overlap at the corners and no unpainted square is left.
        Rect gap = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            offsets(gap, parent.getChildAdapterPosition(child), parent, state.getItemCount());
            int left = child.getLeft() - gap.left;
            int right = child.getRight() + gap.right;
            int bottom = child.getBottom() + gap.bottom;
            if (gap.left > 0) {
                c.drawRect(left, child.getTop(), child.getLeft(), bottom, paint);
            }
            if (gap.right > 0) {
                c.drawRect(child.getRight(), child.getTop(), right, bottom, paint);
            }
            if (gap.bottom > 0) {
                c.drawRect(left, child.getBottom(), right, bottom, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        /**
         * The last row keeps its bottom gap unless the caller turns this off. Spans and colour
         * start at 0, so an unset span gives no gap and an unset colour paints fully transparent.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(@DimenRes int dimen) {
            horizontalSpan = context.getResources().getDimensionPixelSize(dimen);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int dimen) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimen);
            return this;
        }

        public Builder setColorResource(@ColorRes int color) {
            this.color = ContextCompat.getColor(context, color);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
