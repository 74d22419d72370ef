/*
 * The whole user is stored as one JSON string under "user"; every getter re-reads and re-parses
 * it, so nothing is cached in memory. saveUser compares the VIP state before and after writing and
 * leaves one-shot values that the take methods hand out once and then reset. refreshUserInfo posts
 * a UserEvent on every outcome, so listeners redraw whether or not the server answered.
 */
package lib.base.app.core.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melderen.ieqt.kaoshi.App;
import com.melderen.ieqt.kaoshi.loginAndVip.model.ApiModel;
import com.melderen.ieqt.kaoshi.loginAndVip.model.User;
import com.melderen.ieqt.kaoshi.loginAndVip.model.UserEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * The signed-in user and its VIP state, kept in SharedPreferences.
 */
public class UserUtils {
    /**
     * getInstance and getUserManager both return this single, eagerly built object.
     */
    public static final UserUtils instance = new UserUtils();

    private static final String PREFS = "user_info";
    private static final String KEY_USER = "user";

    /**
     * These are kept in memory only, so both one-shot values are lost when the process ends.
     */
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
        // isVip re-reads preferences, and apply updates memory at once, so the check after the
        // write sees the new user.
        boolean wasVip = isVip();
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        // Example: vipType going from empty to "1" sets the purchase message; going from "1" to
        // empty sets the expiry flag; no change sets neither.
        if (!wasVip && isVip()) {
            vipResultTips = "会员开通成功";
        } else if (wasVip && !isVip()) {
            vipExpired = true;
        }
    }

    /** Reloads the user from the server (api/getUserInfo), saves it, then posts a UserEvent (also when it fails). */
    public void refreshUserInfo() {
        // No request is made without a stored user, but the event still goes out.
        if (!isLogin()) {
            EventBus.getDefault().post(new UserEvent());
            return;
        }
        RxHttp.postForm("api/getUserInfo").add("userId", getUserId()).asClass(ApiModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Only code 200 replaces the stored user; any other code keeps the existing
                    // one.
                    if (resp.getCode() == 200) saveUser(resp.getObj());
                    EventBus.getDefault().post(new UserEvent());
                }, e -> EventBus.getDefault().post(new UserEvent()));
    }

    public void logout() {
        // Only the user key is removed; first_launch in the same file survives.
        prefs().edit().remove(KEY_USER).apply();
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    public boolean isVip() {
        User user = getUser();
        // Any non-empty vipType, "0" included, counts as VIP.
        return user != null && !TextUtils.isEmpty(user.getVipType());
    }

    public String getUserId() {
        User user = getUser();
        return user == null ? "" : user.getId();
    }

    public String getVipType() {
        User user = getUser();
        return user == null || user.getVipType() == null ? "" : user.getVipType();
    }

    /** The VIP's status line: the type's name for a permanent VIP ("0"), else the days left, as the user screen counts them. */
    public String getVipText() {
        User user = getUser();
        return user == null ? "" : "0".equals(user.getVipType()) ? getVipTypeName(user.getVipType()) : "会员剩余" + user.getVipDay() + "天";
    }

    public int getVipLevel() {
        return isVip() ? 1 : 0;
    }

    public String getAccount() {
        User user = getUser();
        return user == null ? "" : user.getUsername();
    }

    public static String getVipTypeName(String vipType) {
        // Any type other than "0", null included, maps to the plain member name.
        return "0".equals(vipType) ? "永久会员" : "会员";
    }

    public static Prefs getPrefs() {
        return new Prefs();
    }

    /** App flags kept in the same preferences file as the user. */
    public static class Prefs {
        /**
         * Prefs holds no state and writes through instance, so every new Prefs behaves the same.
         */
        public void setFirstLaunch(boolean firstLaunch) {
            instance.prefs().edit().putBoolean("first_launch", firstLaunch).apply();
        }
    }

    /** The message of a VIP purchase that has just taken effect, once. */
    public String takeVipResultTips() {
        // Reading clears the message, so a second call returns null until saveUser sets it again.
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
