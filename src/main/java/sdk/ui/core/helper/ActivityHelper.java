package sdk.ui.core.helper;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import lib.base.app.core.user.UserUtils;

/** The VIP notices that a screen shows as it opens. */
public class ActivityHelper {
    public static void showVipResultTipsDialog(Activity activity) {
        String tips = UserUtils.getInstance().takeVipResultTips();
        if (tips != null) {
            new QMUIDialog.MessageDialogBuilder(activity).setMessage(tips)
                    .addAction("确定", (dialog, index) -> dialog.dismiss()).show();
        }
    }

    public static void showVipExpireDialog(Activity activity) {
        if (UserUtils.getInstance().takeVipExpired()) {
            new QMUIDialog.MessageDialogBuilder(activity).setMessage("您的会员已过期")
                    .addAction("确定", (dialog, index) -> dialog.dismiss()).show();
        }
    }
}
