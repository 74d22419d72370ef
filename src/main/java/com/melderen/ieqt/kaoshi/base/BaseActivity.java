/*
 * Base activity that gives its subclasses layout setup, view binding, open and close transitions,
 * event-bus cleanup and two QMUI tip dialogs. onCreate runs a fixed sequence that ends in the
 * subclass's init. loadingDialog holds short tips that close themselves after a second, while
 * progressDialog holds a loading spinner that stays until it is dismissed. onActivityResult sends
 * results to turnSystemPermissionBack or to handleActivityResult, and onDestroy unregisters from
 * EventBus and cancels both dialogs.
 */
package com.melderen.ieqt.kaoshi.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melderen.ieqt.kaoshi.R;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;

import org.greenrobot.eventbus.EventBus;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import sdk.ui.core.helper.ActivityHelper;

public abstract class BaseActivity extends QMUIActivity
{
  /**
   * These two are set to this only in onCreate, so they stay null until then; AdActivity.prepareAd
   * passes currentActivity on.
   */
  public Context activityContext;
  public BaseActivity currentActivity;
  public QMUITipDialog loadingDialog;
  public QMUITipDialog progressDialog;
  // The names most subclasses use for this activity.
  public Context mContext = this;
  public BaseActivity mActivity = this;
  
  /**
   * Closes the tip in loadingDialog only if it is showing; the delayed runnables of the tip
   * methods call this.
   */
  public final void dismissTipDialog()
  {
    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
      loadingDialog.dismiss();
    }
  }
  
  /**
   * Unlike dismissTipDialog, it skips the isShowing check and leaves the field set.
   */
  public void dismissProgressDialog()
  {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }
  
  public void finish()
  {
    super.finish();
    // Called right after super.finish so the close animation replaces the default exit transition.
    overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
  }
  
  public abstract int getLayoutId();
  
  public void handleActivityResult(int requestCode, int resultCode, Intent resultIntent) {}
  
  public abstract void init();
  
  public void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
  {
    super.onActivityResult(requestCode, resultCode, resultIntent);
    // 1025 marks the return from the system permission screen
    if (requestCode == 1025) {
      turnSystemPermissionBack();
    } else {
      handleActivityResult(requestCode, resultCode, resultIntent);
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // With the default of true, showVipResultTipsDialog runs; a subclass that returns false gets
    // showVipExpireDialog instead.
    if (useTransparentStatusBar()) {
      ActivityHelper.showVipResultTipsDialog(this);
    } else {
      ActivityHelper.showVipExpireDialog(this);
    }
    activityContext = this;
    currentActivity = this;
    overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    // onPreCreate runs before setContentView, ButterKnife.bind needs the inflated layout, and init
    // comes last so subclasses see bound views.
    onPreCreate();
    setContentView(getLayoutId());
    ButterKnife.bind(this);
    init();
  }
  
  public void onDestroy()
  {
    // Unregistering here pairs with registerEventBus, so subclasses need not unregister
    // themselves.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
    if (loadingDialog != null)
    {
      // Both dialogs are cancelled and their references dropped, so later calls see null.
      loadingDialog.cancel();
      loadingDialog = null;
    }
    if (progressDialog != null)
    {
      progressDialog.cancel();
      progressDialog = null;
    }
  }
  
  public void onPreCreate() {}
  
  public void registerEventBus()
  {
    // The check makes repeated calls harmless; EventBus throws if the same subscriber registers
    // twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }
  
  /**
   * Like showProgressDialog, the old progressDialog is dismissed before being replaced, but
   * create() is used rather than create(false).
   */
  public void replaceProgressDialog(String tip)
  {
    if ((progressDialog != null) && (progressDialog.isShowing())) {
      progressDialog.dismiss();
    }
    progressDialog = null;
    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
    builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
    builder.setTipWord(tip);
    progressDialog = builder.create();
    progressDialog.show();
  }
  
  public void showLoading(String tip)
  {
    showProgressDialog(tip);
  }
  
  public void hideLoading()
  {
    dismissProgressDialog();
  }
  
  public void showDefaultProgress()
  {
    // Goes through replaceProgressDialog, so its dialog is built with create() rather than
    // create(false).
    replaceProgressDialog("");
  }
  
  public void showErrorTip(final View view, String tip)
  {
    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
      loadingDialog.dismiss();
    }
    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
    builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);
    builder.setTipWord(tip);
    loadingDialog = builder.create();
    loadingDialog.show();
    // The runnable dismisses whatever loadingDialog holds when it runs 1000 ms later, so a tip
    // shown within that second is closed by the earlier timer too.
    view.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        dismissTipDialog();
      }
    }, 1000L);
  }
  
  public void showInfoTip(final View view, String tip)
  {
    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
      loadingDialog.dismiss();
    }
    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
    builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
    builder.setTipWord(tip);
    loadingDialog = builder.create();
    loadingDialog.show();
    view.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        dismissTipDialog();
      }
    }, 1000L);
  }
  
  public void showProgress()
  {
    // Same as showLoading(""): a spinner with an empty tip.
    showProgressDialog("");
  }
  
  public void showProgressDialog(String tip)
  {
    // Only one progress dialog exists at a time; the previous one is dismissed if it is showing
    // and then replaced.
    if ((progressDialog != null) && (progressDialog.isShowing())) {
      progressDialog.dismiss();
    }
    progressDialog = null;
    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
    builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
    builder.setTipWord(tip);
    progressDialog = builder.create(false);
    progressDialog.show();
  }
  
  public void showFailTip(final View view, String tip)
  {
    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
      loadingDialog.dismiss();
    }
    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
    builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
    builder.setTipWord(tip);
    loadingDialog = builder.create();
    loadingDialog.show();
    view.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        dismissTipDialog();
      }
    }, 1000L);
  }
  
  public void showSuccessTip(final View view, String tip)
  {
    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
      loadingDialog.dismiss();
    }
    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
    builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    builder.setTipWord(tip);
    loadingDialog = builder.create();
    loadingDialog.show();
    view.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        dismissTipDialog();
      }
    }, 1000L);
  }
  
  public void turnSystemPermissionBack()
  {
    // By default it only logs; subclasses override it to react to the return from the permission
    // screen.
    System.out.println("BaseActivity-turnSystemPermissionBack");
  }
  
  public boolean useTransparentStatusBar()
  {
    return true;
  }
}
