package com.renlalix.mrbtamil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import contentserver.ContentServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the network as the app sees it, the replacement server, and waiting for background work. */
final class TestSupport {

    private TestSupport() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Shows the network as present (Wi-Fi) or absent to ConnectivityManager, and tells the registered callbacks. */
    static void setOnline(boolean online) {
        ConnectivityManager manager = context().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setDefaultNetworkActive(online);
        // Back online after setOnline(false): the default (mobile, connected) network info is active again.
        if (online) shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        Network network = manager.getActiveNetwork();
        if (online) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(manager).setNetworkCapabilities(network, capabilities);
        } else {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (online) callback.onAvailable(network); else callback.onLost(network);
        }
    }

    /** The replacement server of stubs/ on 127.0.0.1:443, with today's weekly quiz taken from quizDir. */
    static ContentServer server(Path quizDir) throws Exception {
        return new ContentServer(Paths.get("stubs/data"), quizDir, 443);
    }

    /** Runs the main looper until the condition holds (background threads and the server answer meanwhile). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 20 s");
            Thread.sleep(20);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
