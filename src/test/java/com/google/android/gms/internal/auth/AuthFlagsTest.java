/*
 * Checks, under Robolectric, four things: flag-text parsing and the log lines it writes, a
 * supplier that memoizes, value equality of two small wrappers, and bounds checks on a
 * byte-sequence prefix.
 */
package com.google.android.gms.internal.auth;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** The first commit's play-services-auth-base pieces (package-private), built by the library's own factories. */
@RunWith(RobolectricTestRunner.class)
public class AuthFlagsTest {

    @Test
    public void parsersGiveTheValueOrLogAndGiveNull() {
        zzcz config = new zzcz(Uri.parse("content://com.google.android.gms.phenotype/test"));
        // Each factory call takes a flag name and a default; only each flag's text parser zza is
        // used below, which gives the parsed value or null.
        zzdc longFlag = config.zzd("t_long", 1), boolFlag = config.zze("t_bool", false);
        zzdc doubleFlag = config.zzc("t_double", 1), bytesFlag = config.zzf("t_bytes", null, null);
        assertEquals(-42L, longFlag.zza("-42"));
        // Long parsing is strict: a leading space is rejected, and 9223372036854775808, one past
        // Long.MAX_VALUE, overflows and is rejected too.
        assertNull(longFlag.zza(" 42"));
        assertNull(longFlag.zza("9223372036854775808"));
        // Booleans accept more than true and false: the words YES and off are read as true and
        // false.
        assertEquals(true, boolFlag.zza("YES"));
        assertEquals(false, boolFlag.zza("off"));
        assertNull(boolFlag.zza("maybe"));
        // Unlike the long parser, the double parser accepts surrounding spaces and exponent form.
        assertEquals(1000.0, doubleFlag.zza(" 1e3 "));
        assertNull(doubleFlag.zza("abc"));
        // Readable text gives a zzhs whose zzq list is [a]; text that cannot be read, like C* or
        // CgU, gives null.
        assertEquals(Collections.singletonList("a"), ((zzhs) bytesFlag.zza("CgFh")).zzq());
        assertNull(bytesFlag.zza("C*"));
        assertNull(bytesFlag.zza("CgU"));
        // Each rejection logs one line under PhenotypeFlag, in call order. Byte rejections name
        // getTokenRefactor__blocked_packages rather than t_bytes, and the long message keeps the
        // input's leading space, hence two spaces.
        assertEquals(Arrays.asList("Invalid long value for t_long:  42",
                "Invalid long value for t_long: 9223372036854775808", "Invalid boolean value for t_bool: maybe",
                "Invalid double value for t_double: abc", "Invalid byte[] value for getTokenRefactor__blocked_packages: C*",
                "Invalid byte[] value for getTokenRefactor__blocked_packages: CgU"),
                ShadowLog.getLogsForTag("PhenotypeFlag").stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    @Test
    public void memoizedSupplierKeepsTheFirstValueItGets() {
        int[] calls = {0};
        // The delegate throws on its first call and returns v after that, counting calls in a
        // one-element array the lambda can change.
        zzdj memo = zzdo.zza((zzdj & Serializable) () -> {
            if (calls[0]++ == 0) throw new IllegalStateException();
            return "v";
        });
        // A throw is not memoized: the second call computes v and the third reuses it, so the
        // delegate ran twice.
        assertThrows(IllegalStateException.class, memo::zza);
        assertEquals("v", memo.zza());
        assertEquals("v", memo.zza());
        assertEquals(2, calls[0]);
        // toString names the remembered value once it is computed; wrapping an instance supplier
        // shows that supplier's own text.
        assertEquals("Suppliers.memoize(<supplier that returned v>)", memo.toString());
        assertEquals("Suppliers.memoize(Suppliers.ofInstance(v))", zzdo.zza(zzdo.zzb("v")).toString());
    }

    @Test
    public void optionalAndInstanceSupplierCompareByValue() {
        String copy = new String("v");
        // Equality goes by the held value, not identity: new String gives a distinct but equal
        // object.
        assertEquals(zzdh.zzd("v"), zzdh.zzd(copy));
        assertNotEquals(zzdh.zzd("v"), zzdh.zzd("w"));
        // The hash is the value's hash plus a fixed constant for the optional, and 31 plus the
        // value's hash for the instance supplier.
        assertEquals("v".hashCode() + 1502476572, zzdh.zzd(copy).hashCode());
        assertEquals("Optional.of(v)", zzdh.zzd("v").toString());
        assertEquals(zzdo.zzb("v"), zzdo.zzb(copy));
        assertNotEquals(zzdo.zzb("v"), zzdo.zzb("w"));
        assertEquals(31 + "v".hashCode(), zzdo.zzb(copy).hashCode());
    }

    @Test
    public void byteStringPrefixChecksItsBounds() {
        // A five-byte sequence cut to its first four bytes, 1 to 4.
        zzef prefix = zzef.zzk(new byte[] {1, 2, 3, 4, 5}, 0, 5).zzf(0, 4);
        // Index 3 is the last valid one and holds the byte 4; 4 equals the length and -1 is
        // negative, so both throw with the messages shown.
        assertEquals(4, prefix.zza(3));
        assertEquals(zzef.zzk(new byte[] {1, 2, 3, 4}, 0, 4), prefix);
        assertEquals("Index > length: 4, 4",
                assertThrows(ArrayIndexOutOfBoundsException.class, () -> prefix.zza(4)).getMessage());
        assertEquals("Index < 0: -1",
                assertThrows(ArrayIndexOutOfBoundsException.class, () -> prefix.zza(-1)).getMessage());
    }
}
