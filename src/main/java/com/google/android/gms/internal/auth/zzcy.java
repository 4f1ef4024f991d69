/*
 * Reads a flag whose raw string is Base64 text: zza decodes it with flag value 3 and returns the
 * result of passing those bytes to zzhs.zzp.
 */
package com.google.android.gms.internal.auth;

import util.DebugLog;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;

final class zzcy extends zzdc {
    final zzhy zza;

    public zzcy(
        zzcz config,
        String unusedName,
        Object defaultValue,
        boolean useDefaultOverride,
        zzhy parser) {
        super(config, "getTokenRefactor__blocked_packages", defaultValue, true, null);
        this.zza = parser;
    }

    @Override
    public final Object zza(Object value) {
        try {
            return zzhs.zzp(Base64.decode((String) value, 3));
        } catch (IOException | IllegalArgumentException error) {
            Log.e("PhenotypeFlag", DebugLog.startBuilder("Invalid byte[] value for ", this.zzc, ": ").append((String) value).toString());
            return null;
        }
    }
}
