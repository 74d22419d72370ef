package com.melderen.ieqt.kaoshi.activity.means;

import android.view.View;

import butterknife.Unbinder;

import bindkit.util.ViewFinder;
import bindkit.util.ClickUtils;

public final class WritingDownActivity_ViewBinding
  implements Unbinder
{
  public View firstView;
  public View secondView;
  public View thirdView;
  public View fourthView;

  /**
   * Each of the four views is found in source by id and forwards its click to target.onClick, so
   * that method must tell them apart by the view it receives.
   */
  public WritingDownActivity_ViewBinding(final WritingDownActivity target, View source)
  {
    (firstView = ViewFinder.firstButton(source, 2131231377, "method 'onClick'")).setOnClickListener(new ClickUtils()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    (secondView = ViewFinder.firstButton(source, 2131231385, "method 'onClick'")).setOnClickListener(new ClickUtils()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    (thirdView = ViewFinder.firstButton(source, 2131231379, "method 'onClick'")).setOnClickListener(new ClickUtils()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    (fourthView = ViewFinder.firstButton(source, 2131231369, "method 'onClick'")).setOnClickListener(new ClickUtils()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
  }

  /**
   * Nothing is released here; the views and listeners set in the constructor stay in place.
   */
  @Override
  public void unbind()
  {
  }
}
