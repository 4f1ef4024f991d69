/*
 * Turns a flag's raw string into a Boolean by testing it against two patterns held in zzcb. A full
 * match of zzcb.zzc gives TRUE, otherwise a full match of zzcb.zzd gives FALSE, and otherwise the
 * result is null.
 */
package com.google.android.gms.internal.auth;

import util.DebugLog;

import android.util.Log;

final class zzcw extends zzdc {
    public zzcw(zzcz config, String name, Boolean defaultValue, boolean useDefaultOverride) {
        super(config, name, defaultValue, true, null);
    }

    @Override
    public final Object zza(Object value) {
        Boolean parsed;
        if (zzcb.zzc.matcher((CharSequence) value).matches()) {
            parsed = Boolean.TRUE;
        } else {
            parsed = zzcb.zzd.matcher((CharSequence) value).matches() ? Boolean.FALSE : null;
        }
        // Null means neither pattern matched, and it is logged rather than thrown.
        if (parsed == null) {
            Log.e("PhenotypeFlag", DebugLog.startBuilder("Invalid boolean value for ", this.zzc, ": ").append((String) value).toString());
        }
        return parsed;
    }
}
