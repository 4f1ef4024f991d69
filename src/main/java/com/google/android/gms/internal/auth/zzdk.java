/*
 * Wraps a zzdj so that its zza runs once per live instance. The first call stores the result in
 * zzc and then sets zzb, and later calls return zzc without touching the delegate, even when the
 * stored result is null.
 */
package com.google.android.gms.internal.auth;

import util.DebugLog;

import java.io.Serializable;

/**
 * Supplier that computes its delegate's value once and then returns the cached value.
 */
final class zzdk implements Serializable, zzdj {
    /**
     * Written after zzc and volatile, so a reader that sees true also sees the stored zzc. Both
     * fields are transient, so a deserialized copy starts unset and calls the delegate again.
     */
    transient volatile boolean zzb;
    transient Object zzc;
    final zzdj zza;

    public zzdk(zzdj delegate) {
        this.zza = delegate;
    }

    @Override
    public final Object zza() {
        // Double-checked locking so the delegate runs only once.
        if (!this.zzb) {
            synchronized (this) {
                if (!this.zzb) {
                    Object value = this.zza.zza();
                    this.zzc = value;
                    this.zzb = true;
                    return value;
                }
            }
        }
        return this.zzc;
    }

    public String toString() {
        String delegateText;
        if (this.zzb) {
            delegateText = DebugLog.join("<supplier that returned ", java.lang.String.valueOf(this.zzc), ">");
        } else {
            delegateText = this.zza.toString();
        }
        return DebugLog.join("Suppliers.memoize(", delegateText, ")");
    }
}
