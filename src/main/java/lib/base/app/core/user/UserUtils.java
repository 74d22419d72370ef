package lib.base.app.core.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melderen.ieqt.kaoshi.App;
import com.melderen.ieqt.kaoshi.loginAndVip.model.User;

/** The signed-in user and its VIP state, kept in SharedPreferences. */
public class UserUtils {
    public static final UserUtils instance = new UserUtils();

    private static final String PREFS = "user_info";
    private static final String KEY_USER = "user";

    private String vipResultTips;
    private boolean vipExpired;

    public static UserUtils getInstance() {
        return instance;
    }

    public static UserUtils getUserManager() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public User getUser() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        boolean wasVip = isVip();
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        if (!wasVip && isVip()) {
            vipResultTips = "会员开通成功";
        } else if (wasVip && !isVip()) {
            vipExpired = true;
        }
    }

    public void logout() {
        prefs().edit().remove(KEY_USER).apply();
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    public boolean isVip() {
        User user = getUser();
        return user != null && !TextUtils.isEmpty(user.getVipType());
    }

    public String getUserId() {
        User user = getUser();
        return user == null ? "" : user.getId();
    }

    /** The message of a VIP purchase that has just taken effect, once. */
    public String takeVipResultTips() {
        String tips = vipResultTips;
        vipResultTips = null;
        return tips;
    }

    /** Whether the VIP ran out since the last look, once. */
    public boolean takeVipExpired() {
        boolean expired = vipExpired;
        vipExpired = false;
        return expired;
    }
}
