/*
 * Keeps the logged-in user in memory and as JSON under "user" in the private "account"
 * preferences. getUser loads the user lazily and reloads it whenever the application context
 * differs from the one it was loaded with. updateUserCache writes both the memory copy and the
 * preferences. Login state is derived only from whether the access token is non-empty. The saved
 * name and password sit under their own keys.
 */
package com.dortaro.se.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortaro.se.MyApplication;
import com.dortaro.se.module.login.bean.UserBean;

/**
 * 登录用户的本地存储
 */
public class AccountHelper {

    private static final String PREF = "account";
    private static UserBean user;
    private static Context userContext;

    private static SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static UserBean getUser() {
        // 用户只属于当前的应用进程
        if (user == null || userContext != MyApplication.getContext()) {
            userContext = MyApplication.getContext();
            user = CacheManager.parserObjectByJson(getPreferences().getString("user", null), UserBean.class);
            // Missing or unparsable stored JSON falls back to a new UserBean, so getUser never
            // returns null.
            if (user == null) {
                user = new UserBean();
            }
        }
        return user;
    }

    public static void updateUserCache(UserBean bean) {
        user = bean;
        // The memory copy is set first, so getUser returns the new bean at once even though apply
        // writes the preferences asynchronously.
        getPreferences().edit().putString("user", CacheManager.parserJsonByObject(bean)).apply();
    }

    public static String getLoginToken() {
        return getUser().getAccessToken();
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getLoginToken());
    }

    public static void saveLocalUser(String name, String pwd) {
        getPreferences().edit().putString("name", name).putString("pwd", pwd).apply();
    }

    public static String getLocalName() {
        return getPreferences().getString("name", "");
    }

    public static String getLocalpwd() {
        return getPreferences().getString("pwd", "");
    }

    /**
     * 退出登录：只保留隐私政策的选择
     */
    public static void clearUser() {
        UserBean bean = new UserBean();
        // Only userAuth is carried over to the new blank user; every other field is reset.
        bean.setUserAuth(getUser().getUserAuth());
        updateUserCache(bean);
        // Stores empty strings, which getLocalName and getLocalpwd read back the same way as
        // absent keys.
        saveLocalUser("", "");
    }
}
