/*
 * Shows, on the given screen, the two VIP notices whose state UserUtils holds: a message dialog
 * with the VIP result text, and an expiry dialog. Each dialog shows only when UserUtils reports
 * its notice, and its single action dismisses it.
 */
package sdk.ui.core.helper;

import android.app.Activity;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.dialog.VipExpireDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import kotlin.Unit;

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
            new VipExpireDialog(activity, R.drawable.ysf_shape_ff_corners_t10, "您的会员已过期", "确定", (code, dialog) -> {
                dialog.dismiss();
                // VipExpireDialog's callback returns a Kotlin Unit, so the Java lambda ends with
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            }).show();
        }
    }
}
