/*
 * Persists one boolean flag in the app's private SharedPreferences file, recording whether the
 * test sets have been prepared.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context _context;
    private static final String PREF_NAME = "MRBTestAppPrefs";
    private static final String KEY_TEST_SETS_PREPARED = "test_sets_prepared";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * commit writes synchronously before returning.
     */
    public void setTestSetsPrepared(boolean isPrepared) {
        editor.putBoolean(KEY_TEST_SETS_PREPARED, isPrepared);
        editor.commit();
    }

    /**
     * Returns false until setTestSetsPrepared has stored a value.
     */
    public boolean areTestSetsPrepared() {
        return pref.getBoolean(KEY_TEST_SETS_PREPARED, false);
    }
}
