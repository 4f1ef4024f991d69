/*
 * Holds one reference as the present case of zzdh: zzb always reports true and zza returns the
 * reference. Equality, hashing and toString all go through that reference.
 */
package com.google.android.gms.internal.auth;

import util.DebugLog;

/**
 * Optional holding a present value.
 */
final class zzdi extends zzdh {
    private final Object zza;

    public zzdi(Object reference) {
        this.zza = reference;
    }

    @Override
    public final boolean zzb() {
        return true;
    }

    @Override
    public final Object zza() {
        return zza;
    }

    @Override
    public final int hashCode() {
        // Adds a fixed constant to the held value's hash, so equal held values still give equal
        // hashes, matching equals.
        return zza.hashCode() + 1502476572;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof zzdi) {
            zzdi other = (zzdi) object;
            return this.zza.equals(other.zza);
        }
        return false;
    }

    @Override
    public final String toString() {
        return DebugLog.join("Optional.of(", this.zza.toString(), ")");
    }
}
