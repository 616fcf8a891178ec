/*
 * Stores app-wide string settings in one private SharedPreferences file through a single lazily
 * created instance. Callers get it with getInstance, then read and write values under the enum
 * keys.
 */
package com.selsavia.ftuappcore.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreferences {

    public enum AppSharedPreferencesKeys {
        WEB_APP_IDENTIFIER, WEB_SALUTATION_NAME, WEB_COUNTRY_CODE
    }

    private static final String FTU_SHARED_PREFERENCES = "FTU_SHARED_PREFERENCES";
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor sharedPreferencesEditor = null;

    /**
     * Set on the first getInstance call; any Context passed in later calls is ignored.
     */
    private static AppSharedPreferences instance = null;

    private AppSharedPreferences(Context context){
        sharedPreferences = context.getSharedPreferences(FTU_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    public static AppSharedPreferences getInstance(Context context){
        if(instance == null) {
            instance = new AppSharedPreferences(context);
        }
        return instance;
    }

    public void putString(AppSharedPreferencesKeys key, String value){
        // The enum constant's name is the stored key, so renaming a constant leaves values saved
        // under the old name unread. apply queues the disk write without blocking.
        sharedPreferencesEditor.putString(key.toString(), value).apply();
    }

    public String getString(AppSharedPreferencesKeys key, String defValue){
        return sharedPreferences.getString(key.toString(), defValue);
    }
}
