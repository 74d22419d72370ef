package com.melderen.ieqt.kaoshi.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melderen.ieqt.kaoshi.R;

/**
 * Binds four views of Tab2Fragment to its single onClick, which tells them apart by the view
 * passed in. findRequiredView throws if an id is absent from the layout, and the string is used in
 * that error. A DebouncingOnClickListener drops a second click that comes in quick succession.
 */
public final class Tab2Fragment_ViewBinding implements Unbinder {
  public View viewQuestionRecord;
  public View viewMainCode;
  public View viewMainMine;
  public View viewMainPackage;

  public Tab2Fragment_ViewBinding(final Tab2Fragment target, View source) {
    viewQuestionRecord = Utils.findRequiredView(source, R.id.tv_type, "method 'onClick'");
    viewQuestionRecord.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewMainCode = Utils.findRequiredView(source, R.id.tv_year, "method 'onClick'");
    viewMainCode.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewMainMine = Utils.findRequiredView(source, R.id.tv_province, "method 'onClick'");
    viewMainMine.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewMainPackage = Utils.findRequiredView(source, R.id.tv_subject, "method 'onClick'");
    viewMainPackage.setOnClickListener(new DebouncingOnClickListener() {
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
    viewQuestionRecord.setOnClickListener(null);
    viewQuestionRecord = null;
    viewMainCode.setOnClickListener(null);
    viewMainCode = null;
    viewMainMine.setOnClickListener(null);
    viewMainMine = null;
    viewMainPackage.setOnClickListener(null);
    viewMainPackage = null;
  }
}
