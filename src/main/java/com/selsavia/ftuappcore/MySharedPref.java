/*
 * Keeps two boolean "show" flags in a private preferences file, and each flag reads true until it
 * is set. One editor is created per instance and reused, and each setter commits before returning.
 */
package com.selsavia.ftuappcore;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPref {

 private static final String SHOW_INFO = "show_info";
 private static final String SHOW_SHAKE_INFO = "show_shake_info";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    public MySharedPref(Context ctx)
    {
        // MODE_PRIVATE limits the file to this app.
        mSharedPreferences = ctx.getSharedPreferences("JordanSample",
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }
    public boolean isShowInfo() {
        return mSharedPreferences.getBoolean(SHOW_INFO, true);
    }
    public void setInfo(boolean val) {
        mEditor.putBoolean(SHOW_INFO, val);
        // commit writes synchronously on the calling thread and returns only when the write is
        // done.
        mEditor.commit();
    }

    public boolean isShowShakeInfo() {
        return mSharedPreferences.getBoolean(SHOW_SHAKE_INFO, true);
    }

    public void setShakeInfo(boolean val) {
        mEditor.putBoolean(SHOW_SHAKE_INFO, val);
        mEditor.commit();
    }
}
