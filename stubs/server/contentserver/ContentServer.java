/*
 * Replacement for the app's three content servers, which can't be had here: the slider list and its images
 * (content.example), the apps catalog and its icons (catalog.example) and the weekly quiz API (quiz-api.example).
 * One HTTPS server on 127.0.0.1 serves the files of stubs/data under their paths, and answers get_today_quiz.php with
 * the file of today's date (yyyy-MM-dd.json) in its quiz folder, or [] when there is none. The JVM that runs the app
 * maps the three names to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts) and trusts the certificate that the build
 * makes with keytool (-Djavax.net.ssl.trustStore); the server reads its key from -Dcontentserver.keyStore.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ContentServer implements AutoCloseable {

    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;

    /** Serves data (stubs/data) and today's quiz from quizDir on 127.0.0.1:port until closed. */
    public ContentServer(Path data, Path quizDir, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("contentserver.keyStore")))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        Path root = data.toAbsolutePath().normalize();
        server.createContext("/mylife/get_today_quiz.php", exchange -> {
            Path today = quizDir.resolve(LocalDate.now() + ".json");
            send(exchange, 200, Files.isRegularFile(today) ? Files.readAllBytes(today) : "[]".getBytes());
        });
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
