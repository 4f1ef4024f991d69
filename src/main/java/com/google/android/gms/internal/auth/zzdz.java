package com.google.android.gms.internal.auth;

import text.Concat;

/**
 * Byte string limited to the first zzc bytes of its array.
 */
final class zzdz extends zzec {
    private final int zzc;

    public zzdz(byte[] bytes, int offset, int length) {
        super(bytes);
        zzef.zzi(0, length, bytes.length);
        this.zzc = length;
    }

    @Override
    public final byte zza(int index) {
        // With length 4, index 4 gives 4 - 5 = -1 and index -1 gives 4 | -1 = -1. Index 3 gives 0
        // | 3 = 3, which passes.
        int length = this.zzc;
        // Negative when index is below zero or not below length.
        if (((length - (index + 1)) | index) < 0) {
            if (index < 0) {
                throw new ArrayIndexOutOfBoundsException(Concat.ofInt(index, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException(Concat.ofTwoInts(index, length, "Index > length: ", ", "));
        }
        return this.zza[index];
    }

    @Override
    public final byte zzb(int index) {
        // No bounds check here, so callers must already hold an index from 0 to below zzc.
        return this.zza[index];
    }

    @Override
    public final int zzc() {
        return 0;
    }

    @Override
    public final int zzd() {
        return this.zzc;
    }
}
