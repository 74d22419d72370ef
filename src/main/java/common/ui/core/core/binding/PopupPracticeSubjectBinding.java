/*
 * bind looks up the three views once under the given root and exposes them as final fields;
 * getRoot returns that root.
 */
package common.ui.core.core.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melderen.ieqt.kaoshi.R;

/** View binding of popup_practice_subject. */
public final class PopupPracticeSubjectBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout contentLayout;
    public final View darkView;
    public final RecyclerView recyclerView;

    private PopupPracticeSubjectBinding(View rootView) {
        this.rootView = rootView;
        // Nothing checks these lookups, so an id absent from the layout leaves its field null.
        contentLayout = rootView.findViewById(R.id.contentLayout);
        darkView = rootView.findViewById(R.id.darkView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PopupPracticeSubjectBinding bind(View rootView) {
        return new PopupPracticeSubjectBinding(rootView);
    }
}
