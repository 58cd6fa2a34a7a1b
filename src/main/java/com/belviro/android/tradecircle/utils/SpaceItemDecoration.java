/*
 * Computes per-item offsets for a grid RecyclerView so every column ends up the same width; the
 * column comes from position % spanCount, which assumes each item takes exactly one cell.
 */
package com.belviro.android.tradecircle.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的间距：按列数 spanCount 排布，每格之间留 spacing 像素；includeEdge 为 true 时四周也留。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        // Clamped to at least 1 so the modulo and divisions below never divide by zero.
        this.spanCount = spanCount < 1 ? 1 : spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns get left/right 30/10, 20/20, 10/30,
            // so each column loses 40 px and each inner gap is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same numbers without edges: 0/20, 10/10, 20/0, so inner gaps stay 30 and outer edges
            // are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
