/*
 * Looks up the popup_common_list views once from a given root and exposes them as fields.
 * BasePopupWindow calls bind through reflection.
 */
package app.ui.dialog.sheet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melderen.ieqt.kaoshi.R;

/** View binding of popup_common_list. */
public final class PopupCommonListBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout container;
    public final View darkView;
    public final RecyclerView recyclerView;

    private PopupCommonListBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup searches the whole tree under rootView, and an id that is not in the layout
        // leaves its field null.
        container = rootView.findViewById(R.id.container);
        darkView = rootView.findViewById(R.id.darkView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Must stay a public static bind(View), because the popup base class calls it by that exact
     * signature through reflection.
     */
    public static PopupCommonListBinding bind(View rootView) {
        return new PopupCommonListBinding(rootView);
    }
}
