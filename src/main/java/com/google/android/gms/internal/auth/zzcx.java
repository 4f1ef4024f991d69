/*
 * Turns a flag's raw string into a Double with Double.parseDouble, so "1e3" yields 1000.0. A
 * NumberFormatException is caught and logged under the PhenotypeFlag tag, and null is returned.
 */
package com.google.android.gms.internal.auth;

import util.DebugLog;

import android.util.Log;

final class zzcx extends zzdc {
    public zzcx(zzcz config, String name, Double defaultValue, boolean useDefaultOverride) {
        super(config, name, defaultValue, true, null);
    }

    @Override
    public final Object zza(Object value) {
        Double parsed = null;
        try {
            parsed = Double.parseDouble((String) value);
        } catch (NumberFormatException error) {
            Log.e("PhenotypeFlag", DebugLog.startBuilder("Invalid double value for ", this.zzc, ": ").append((String) value).toString());
        }
        return parsed;
    }
}
