/*
 * Checks pieces of bundled libraries under Robolectric. A flag provider is installed as a system
 * package's content provider so the library's flags read its rows. An intent result contract's
 * default synchronous result is checked, and the event tracer's stop report is formatted from
 * event times. The first test must install the package and create the provider before zzdc.zzd
 * gets the context and before any flag is read. The second test collects each report line through
 * the reporter lambda.
 */
package com.renlalix.mrbtamil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import app.result.IntentResultContract;
import com.google.android.gms.internal.auth.zzdc;
import com.google.android.gms.internal.auth.zzhw;
import com.google.android.gms.internal.auth.zzhz;
import com.startapp.sdk.eventtracer.EventTracerImpl;
import com.startapp.sdk.eventtracer.StopTracingReport;
import com.startapp.sdk.internal.TraceEvent;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /** Play services' flag provider, as the library's PhenotypeFlag queries it (key, value rows). */
    public static final class Flags extends ContentProvider {
        /**
         * Returns the same four rows for any query and ignores the uri, selection and order. The
         * cursor is built on whatever column names the caller passes, so the caller must ask for
         * exactly two columns or addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(new Object[] {"getTokenRefactor__account_manager_timeout_seconds", "45"});
            rows.addRow(new Object[] {"getTokenRefactor__account_data_service_sample_percentage", "0.25"});
            rows.addRow(new Object[] {"getTokenRefactor__gaul_accounts_api_evolved", "true"});
            byte[] blocked = {0x0a, 11, 'c', 'o', 'm', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'};
            // The bytes are stored Base64-encoded with NO_WRAP, so the flag value is one line of
            // text; the blocked-packages assertion below reads it back.
            rows.addRow(new Object[] {"getTokenRefactor__blocked_packages", Base64.encodeToString(blocked, Base64.NO_WRAP)});
            return rows;
        }
        /**
         * Returning true lets the provider count as successfully created.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void libraryFlagsAreReadThroughTheFirstCommitsParsersAndSuppliers() {
        Context context = TestSupport.context();
        // The package is flagged as a system app and lists Flags under the phenotype authority, so
        // the package manager resolves that authority to this provider.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.phenotype";
        provider.packageName = gms.packageName;
        provider.name = Flags.class.getName();
        provider.applicationInfo = gms.applicationInfo;
        gms.providers = new ProviderInfo[] {provider};
        // The package must be known to the package manager before the provider is built against
        // its ProviderInfo.
        shadowOf(context.getPackageManager()).installPackage(gms);
        // Creating the provider with this ProviderInfo registers it under its authority, so
        // resolver queries on that authority reach Flags.query.
        Robolectric.buildContentProvider(Flags.class).create(provider);
        // This is called with the test context only after the provider is in place, and before any
        // flag value is read below.
        zzdc.zzd(context);
        // The library's flags (zzhz) are the first commit's zzcv, zzcx, zzcw and zzcy; zzhw reaches the blocked
        // packages through zzdk and zzdn.
        assertEquals(45L, zzhz.zzc.zzb());
        // Each row's text comes back in its flag's type: "45" above as the long 45, "0.25" as the
        // double 0.25, and "true" makes the boolean check pass.
        assertEquals(0.25, zzhz.zza.zzb());
        assertTrue(zzhw.zzd());
        // The Base64 value served by Flags comes back as a list with one package name.
        assertEquals(Collections.singletonList("com.example"), zzhw.zzb().zzq());

        // Only createIntent and parseResult are overridden, so getSynchronousResult comes from the
        // base class, and the assertion expects null from it.
        IntentResultContract contract = new IntentResultContract() {
            @Override public Intent createIntent(Context c, Object input) { return new Intent(); }
            @Override public Object parseResult(int resultCode, Intent intent) { return resultCode; }
        };
        assertNull(contract.getSynchronousResult(context, "input"));
    }

    @Test
    public void tracingReportGivesGapsTotalAndDataTimesSinceTheFirstEvent() {
        List<String> reports = new ArrayList<>();
        // The separators are used as follows: "=" between a name and its time, ";" between
        // entries, ":" after a data name, and "|" to end a section. Whitespace in data names
        // matching \s+ becomes "_". The reporter joins the header and the report with a space.
        EventTracerImpl tracer = new EventTracerImpl(Arrays.asList("=", ";", ":", "|"), "\\s+", "_",
                (header, report) -> reports.add(header + " " + report));
        // With no events and no data, report() hands nothing to the reporter.
        new StopTracingReport(tracer, Collections.emptyList(), Collections.emptyMap()).report();
        assertTrue(reports.isEmpty());
        new StopTracingReport(tracer,
                Arrays.asList(new Pair<>(new TraceEvent("a"), 100L), new Pair<>(new TraceEvent("b"), 130L),
                        new Pair<>(new TraceEvent("c"), 175L)),
                Collections.singletonMap(new TraceEvent("d"),
                        Arrays.asList(new Pair<>("x y", 110L), new Pair<>("z", 200L)))).report();
        // Worked trace: the header is the first event, a. The gaps are b 130-100=30 and c
        // 175-130=45, and total is 175-100=75. Data d gives x y as x_y at 110-100=10 and z at
        // 200-100=100, both timed from the first event.
        assertEquals(Collections.singletonList("a b=30;c=45;total=75|d:x_y=10;z=100|"), reports);
    }
}
