/*
 * Looks up the required RecyclerView with id recyclerview under the source view and stores it in
 * the popup's field. unbind clears that field and drops the target, and a second unbind throws
 * IllegalStateException.
 */
package com.melderen.ieqt.kaoshi.view.sigle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;

public class SingleSelectView_ViewBinding implements Unbinder {
    private SingleSelectView target;

    public SingleSelectView_ViewBinding(SingleSelectView target) {
        // Uses the popup itself as the view to search.
        this(target, target);
    }

    public SingleSelectView_ViewBinding(SingleSelectView target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SingleSelectView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
    }
}
