/*
 * Turns a flag's raw string into a Long with Long.parseLong, so "42" yields 42L. Text that does
 * not parse, such as "4.2", is logged under the PhenotypeFlag tag and yields null instead of
 * throwing.
 */
package com.google.android.gms.internal.auth;

import util.DebugLog;

import android.util.Log;

/**
 * Flag whose string value is parsed as a long.
 */
final class zzcv extends zzdc {
    public zzcv(zzcz config, String name, Long defaultValue, boolean useDefaultOverride) {
        super(config, name, defaultValue, true, null);
    }

    @Override
    public final Object zza(Object value) {
        Long parsed = null;
        try {
            parsed = Long.parseLong((String) value);
        } catch (NumberFormatException error) {
            Log.e("PhenotypeFlag", DebugLog.startBuilder("Invalid long value for ", this.zzc, ": ").append((String) value).toString());
        }
        return parsed;
    }
}
