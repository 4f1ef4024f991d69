/*
 * Compile-time stand-in for play-services-auth-base's zzdc, which zzcv, zzcw, zzcx and zzcy extend. The library's
 * own constructor that they call is synthetic, so javac cannot see it; this declares it with the same signature.
 * The build puts the library's real zzdc.class back over this one after compiling, so the app runs the real one.
 */
package com.google.android.gms.internal.auth;

public abstract class zzdc {
    final String zzc = null;

    zzdc(zzcz config, String name, Object defaultValue, boolean flag, zzdb unused) {
    }

    abstract Object zza(Object value);
}
