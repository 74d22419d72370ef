/*
 * Shows the fragment_blank layout and loads no data; onDestroyView runs the base teardown first
 * and then empties viewCache when one exists.
 */
package com.solnero.welrla.test.fragment;

import com.melderen.ieqt.kaoshi.R;

import lib.base.app.core.fragment.BaseFragment;

import java.util.HashMap;

public final class BlankFragment extends BaseFragment
{
	private HashMap viewCache;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_blank;
	}

	@Override
	public void initData() {
	}

	public void clearViewCache()
	{
		if (this.viewCache != null)
			this.viewCache.clear();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		clearViewCache();
	}
}
