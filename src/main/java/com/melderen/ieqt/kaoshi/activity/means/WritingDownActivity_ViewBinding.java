/*
 * Binds four views of WritingDownActivity's layout to its onClick handler. The constructor looks
 * up each view by id in source, failing if one is missing, and gives each a debouncing listener
 * that passes the clicked view to target.onClick, so the activity tells the four apart by that
 * view argument.
 */
package com.melderen.ieqt.kaoshi.activity.means;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class WritingDownActivity_ViewBinding
  implements Unbinder
{
  /**
   * Views kept from the lookups in the constructor, one for each bound id, in the order they are
   * bound.
   */
  public View firstView;
  public View secondView;
  public View thirdView;
  public View fourthView;

  public WritingDownActivity_ViewBinding(final WritingDownActivity target, View source)
  {
    (firstView = Utils.findRequiredView(source, 2131231377, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    (secondView = Utils.findRequiredView(source, 2131231385, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    (thirdView = Utils.findRequiredView(source, 2131231379, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    (fourthView = Utils.findRequiredView(source, 2131231369, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind()
  {
  }
}
