/*
 * Butter Knife binding for Tab2Fragment. The constructor finds four text views by id and routes
 * each click to the fragment's single onClick through a DebouncingOnClickListener, which drops
 * repeat clicks that come too close together. unbind removes the listeners and clears the fields.
 */
package com.melderen.ieqt.kaoshi.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;

public final class Tab2Fragment_ViewBinding implements Unbinder {
  public View viewType;
  public View viewYear;
  public View viewProvince;
  public View viewSubject;

  public Tab2Fragment_ViewBinding(final Tab2Fragment target, View source) {
    // findRequiredView throws if the id is absent from source; the string only fills the error
    // message.
    viewType = Utils.findRequiredView(source, R.id.tv_type, "method 'onClick'");
    viewType.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four views share this one handler, so the fragment must tell them apart by the
        // clicked view's id.
        target.onClick(p0);
      }
    });
    viewYear = Utils.findRequiredView(source, R.id.tv_year, "method 'onClick'");
    viewYear.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewProvince = Utils.findRequiredView(source, R.id.tv_province, "method 'onClick'");
    viewProvince.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewSubject = Utils.findRequiredView(source, R.id.tv_subject, "method 'onClick'");
    viewSubject.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the listeners and view fields, so the destroyed views are not kept.
   */
  @Override
  public void unbind() {
    // The fields are null after this, so the method must run only once per binding.
    viewType.setOnClickListener(null);
    viewType = null;
    viewYear.setOnClickListener(null);
    viewYear = null;
    viewProvince.setOnClickListener(null);
    viewProvince = null;
    viewSubject.setOnClickListener(null);
    viewSubject = null;
  }
}
