/*
 * Sets per-cell offsets so that a RecyclerView grid gets even gaps, working out each cell's column
 * from its adapter position. spanCount must be above zero, since it is used as a divisor.
 */
package com.melderen.ieqt.kaoshi.entity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps in pixels between the cells of a grid of spanCount columns: rowSpacing between rows,
 * columnSpacing between columns (none at the outer edges).
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each cell gives up the same width: its left and right offsets share the gaps evenly.
        outRect.left = column * columnSpacing / spanCount;
        // Example with spanCount 3 and columnSpacing 30: the three columns get left/right offsets
        // of 0/20, 10/10 and 20/0. Each gap is then 30, and each cell loses 20.
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        // Only rows after the first get top spacing, so there is no gap above the grid.
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
