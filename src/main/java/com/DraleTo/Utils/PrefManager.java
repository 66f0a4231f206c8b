/*
 * Keeps everything in one private SharedPreferences file. createUserDetail writes the member's
 * fields and sets the login flag, getUserDetails reads them back, and clearSession removes them
 * and resets the flag. The company details and the first-launch flag sit beside them and survive a
 * logout.
 */
package com.DraleTo.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * What the app keeps between launches: the logged-in member, the company details and whether the
 * welcome slides were seen.
 */
public class PrefManager {

    private static final String PREF_NAME = "DraleToPrefs";
    private static final String IS_LOGIN = "isLoggedIn";
    private static final String IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    private static final String KEY_COM_NAME = "companyName";
    private static final String KEY_COM_LOGO = "companyLogo";
    private static final String KEY_COM_COPYRIGHT = "copyRight";
    /**
     * Order matters: createUserDetail pairs each key with the parameter at the same index, so a
     * new field must go into both lists at the same position.
     */
    private static final String[] USER_KEYS = {"firstName", "mobile", "packageId", "memberId", "email", "lastName",
            "address", "userId", "password", "dateOfBirth", "ipAddress", "imeiNo"};

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the member who logged in; the values go in the order of USER_KEYS. */
    public void createUserDetail(String firstName, String mobile, String packageId, String memberId, String email,
                                 String lastName, String address, String userId, String password,
                                 String dateOfBirth, String ipAddress, String imeiNo) {
        String[] values = {firstName, mobile, packageId, memberId, email, lastName, address, userId, password,
                dateOfBirth, ipAddress, imeiNo};
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < USER_KEYS.length; i++) {
            // Putting a null value removes the key, so that field reads back as null.
            editor.putString(USER_KEYS[i], values[i]);
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.putBoolean(IS_LOGIN, true).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : USER_KEYS) {
            // Keys that were never stored, or were removed by clearSession, give null.
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void clearSession() {
        SharedPreferences.Editor editor = pref.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.putBoolean(IS_LOGIN, false).apply();
    }

    public void createCompanyDetails(String name, String logo, String copyRight) {
        pref.edit().putString(KEY_COM_NAME, name).putString(KEY_COM_LOGO, logo)
                .putString(KEY_COM_COPYRIGHT, copyRight).apply();
    }

    public String getKeyComLogo() {
        // Null until createCompanyDetails has stored a logo.
        return pref.getString(KEY_COM_LOGO, null);
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setIsFirstTimeLaunch(false) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setIsFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
}
