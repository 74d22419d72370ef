/*
 * Gives fragment code a fragment manager, a container id and view, and a host delegate.
 */
package app.ui.fragment;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import core.host.HostDelegate;

public interface FragmentHost {
    FragmentManager getFragmentManager();

    int getContainerId();

    FragmentContainerView getContainerView();

    HostDelegate getDelegate();
}
