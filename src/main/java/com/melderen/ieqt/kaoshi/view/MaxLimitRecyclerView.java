/*
 * Only the two-argument constructor exists, so it can be inflated from XML but not built in code
 * from a Context alone.
 */
package com.melderen.ieqt.kaoshi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The list of the attachment and coupon dialogs; its height is bounded by the layout. */
public class MaxLimitRecyclerView extends RecyclerView {
    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
