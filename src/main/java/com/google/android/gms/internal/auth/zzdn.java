/*
 * Supplier that holds one reference and returns it from zza. Two instances are equal when both
 * references are null or equal by equals, and the hash follows the same reference.
 */
package com.google.android.gms.internal.auth;

import util.DebugLog;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Supplier that always returns the same instance.
 */
final class zzdn implements Serializable, zzdj {
    final Object zza;

    public zzdn(Object instance) {
        this.zza = instance;
    }

    public final boolean equals(Object object) {
        if (object instanceof zzdn) {
            zzdn other = (zzdn) object;
            Object left = this.zza;
            Object right = other.zza;
            return left == right || (left != null && left.equals(right));
        }
        return false;
    }

    public final int hashCode() {
        // Arrays.hashCode over a one-element array gives 31 plus the value's hash, so a null value
        // hashes to 31.
        return Arrays.hashCode(new Object[]{this.zza});
    }

    public final String toString() {
        return DebugLog.join("Suppliers.ofInstance(", String.valueOf(this.zza), ")");
    }

    @Override
    public final Object zza() {
        return this.zza;
    }
}
