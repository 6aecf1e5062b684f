package com.renralin.helpers;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renralin.model.UserPermissions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * What the app keeps between runs: the performance flag, the tokens, the FCM token and whether the
 * server has it, the permissions reported to the server, and the cookies of the Mars server.
 * The Mars token is the server's cookie "token"; a token left by an older version under the key
 * "token" (the old token) is sent as the cookie "old_token" until the server gives a Mars token.
 * Cookies are one store for the one server, kept as their Set-Cookie text by name.
 */
public class SharedPreferencesHelper {
    private static final String KEY_PERFORMANCE = "performance_enable";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_FCM_VALID = "fcm_token_valid_on_server";
    private static final String KEY_PERMISSIONS = "user_permissions";
    private static final String KEY_COOKIES = "cookies";
    private static final String COOKIE_TOKEN = "token";
    private static final String COOKIE_OLD_TOKEN = "old_token";
    private static final String COOKIE_HOST = "http://cinema-host.example/";

    private final SharedPreferences sharedPreferences;
    private final Gson gson;

    public SharedPreferencesHelper(SharedPreferences sharedPreferences, Gson gson) {
        this.sharedPreferences = sharedPreferences;
        this.gson = gson;
    }

    public boolean isPerformanceEnable() {
        return sharedPreferences.getBoolean(KEY_PERFORMANCE, false);
    }

    public void savePerformanceEnable(boolean enable) {
        sharedPreferences.edit().putBoolean(KEY_PERFORMANCE, enable).apply();
    }

    /** The old token, "" when there is none. */
    public String getToken() {
        return sharedPreferences.getString(KEY_TOKEN, "");
    }

    public boolean isToken() {
        return !getToken().isEmpty();
    }

    /** Sends the old token along with the next requests (as the cookie "old_token"). */
    public void saveOldToken() {
        saveTokenCookie(COOKIE_OLD_TOKEN, getToken());
    }

    public void removeOldToken() {
        sharedPreferences.edit().remove(KEY_TOKEN).apply();
    }

    public void removeOldTokenFromCookie() {
        removeCookie(COOKIE_OLD_TOKEN);
    }

    public void saveNewToken(String token) {
        saveTokenCookie(COOKIE_TOKEN, token);
    }

    /** The Mars token, null when the server gave none or it has expired. */
    public String getMarsToken() {
        Cookie cookie = loadCookies().get(COOKIE_TOKEN);
        return cookie == null || cookie.expiresAt() < System.currentTimeMillis() ? null : cookie.value();
    }

    public boolean isMarsTokenExist() {
        String token = getMarsToken();
        return token != null && !token.isEmpty();
    }

    public void saveFCMToken(String token) {
        sharedPreferences.edit().putString(KEY_FCM_TOKEN, token).apply();
    }

    public String getFCMToken() {
        return sharedPreferences.getString(KEY_FCM_TOKEN, "");
    }

    public void saveFCMTokenValidOnServer(boolean valid) {
        sharedPreferences.edit().putBoolean(KEY_FCM_VALID, valid).apply();
    }

    public boolean getFCMTokenValidOnServer() {
        return sharedPreferences.getBoolean(KEY_FCM_VALID, false);
    }

    public UserPermissions getUserPermissions() {
        UserPermissions permissions = gson.fromJson(sharedPreferences.getString(KEY_PERMISSIONS, null), UserPermissions.class);
        return permissions == null ? new UserPermissions() : permissions;
    }

    public void saveUserPermissions(UserPermissions userPermissions) {
        sharedPreferences.edit().putString(KEY_PERMISSIONS, gson.toJson(userPermissions)).apply();
    }

    /** Adds the cookies, replacing those of the same name; an expired one is removed. */
    public void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> stored = loadCookies();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() < System.currentTimeMillis()) stored.remove(cookie.name());
            else stored.put(cookie.name(), cookie);
        }
        storeCookies(stored);
    }

    /** Every stored cookie that has not expired. */
    public List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : loadCookies().values()) {
            if (cookie.expiresAt() >= System.currentTimeMillis()) cookies.add(cookie);
        }
        return cookies;
    }

    public void removeCookie(String name) {
        Map<String, Cookie> stored = loadCookies();
        stored.remove(name);
        storeCookies(stored);
    }

    private void saveTokenCookie(String name, String value) {
        HttpUrl host = HttpUrl.get(COOKIE_HOST);
        List<Cookie> cookies = new ArrayList<>();
        cookies.add(new Cookie.Builder().name(name).value(value).domain(host.host()).expiresAt(Long.MAX_VALUE).build());
        saveCookie(host, cookies);
    }

    private Map<String, Cookie> loadCookies() {
        Map<String, Cookie> cookies = new LinkedHashMap<>();
        Map<String, List<String>> stored = gson.fromJson(sharedPreferences.getString(KEY_COOKIES, "{}"),
                new TypeToken<Map<String, List<String>>>() {}.getType());
        for (Map.Entry<String, List<String>> entry : stored.entrySet()) {
            // [domain, Set-Cookie text]: a host-only cookie's text names no domain
            Cookie cookie = Cookie.parse(HttpUrl.get("http://" + entry.getValue().get(0) + "/"), entry.getValue().get(1));
            if (cookie != null) cookies.put(entry.getKey(), cookie);
        }
        return cookies;
    }

    private void storeCookies(Map<String, Cookie> cookies) {
        Map<String, List<String>> stored = new LinkedHashMap<>();
        for (Cookie cookie : cookies.values()) {
            List<String> pair = new ArrayList<>();
            pair.add(cookie.domain());
            pair.add(cookie.toString());
            stored.put(cookie.name(), pair);
        }
        sharedPreferences.edit().putString(KEY_COOKIES, gson.toJson(stored)).apply();
    }
}
