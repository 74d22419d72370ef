/*
 * Binds SettingFragment's top bar and notice icon by id, and gives the notice icon, feedback,
 * policy and layoutPrivacy views debouncing click listeners that all forward to viewClick, where
 * the view id decides the action. Each clicked view is also kept in its own field so that unbind
 * can detach its listener. unbind clears the fragment's fields before it removes the listeners,
 * and it leaves target null, so any later call fails at the first check.
 */
package com.solnero.welrla.test.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder
{
    private SettingFragment target;
    private View viewUserNotice;
    private View viewFeedback;
    private View viewPolicy;
    private View viewLayoutPrivacy;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source)
    {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // qib_user_notice is both a field and a click target, so it is found once without a type;
        // that untyped view gets the listener, and a cast copy goes into the field.
        View view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        // castView fails with a message naming the field when the view is not an ImageView.
        target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        viewUserNotice = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.viewClick(clicked);
            }
        });
        // The remaining three views are click targets only, so no fragment field is set for them.
        view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.viewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
        viewPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.viewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        viewLayoutPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.viewClick(clicked);
            }
        });
    }

    /**
     * Clears the fields and listeners, so the destroyed views are not kept; a second call throws.
     */
    @Override
    public void unbind()
    {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.topBar = null;
        target.qib_user_notice = null;
        viewUserNotice.setOnClickListener(null);
        viewUserNotice = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
        viewPolicy.setOnClickListener(null);
        viewPolicy = null;
        viewLayoutPrivacy.setOnClickListener(null);
        viewLayoutPrivacy = null;
    }
}
