package phone;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web server, which cannot be reached from here. It answers under the
 * app's own addresses (api.service.example over http, api.ringtone-service.example over https),
 * which the test JVM maps to this machine through its hosts file (-Djdk.net.hosts.file), on
 * 127.0.0.1 ports 80 and 443:
 * <ul>
 * <li>GET /app/v2/info/ : the notices it holds in its data file info.json;</li>
 * <li>GET /app/v2/info/images/NAME : the notices' images from its images folder;</li>
 * <li>GET /papatto/v2/contract/ : the about screen's contents from contract.json;</li>
 * <li>POST /bug_report/user_report : stores the report's form fields as one JSON file.</li>
 * </ul>
 * Its data folder is stubs/test/appserver (property appserver.data); reports go to
 * target/appserver/reports (property appserver.reports). The https side uses the key store that
 * the build makes with keytool (javax.net.ssl.keyStore / keyStorePassword); the app trusts it
 * through javax.net.ssl.trustStore.
 */
public final class AppServer {
    private static final long BIND_WAIT_MS = 60_000;

    private static HttpServer http;
    private static HttpsServer https;

    private AppServer() {
    }

    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create();
        bind(http, 80);
        http.createContext("/", AppServer::handle);
        http.start();
        String keyStore = property("javax.net.ssl.keyStore", null);
        if (keyStore == null) {
            System.err.println("AppServer: no javax.net.ssl.keyStore, https is not served");
            return;
        }
        https = HttpsServer.create();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        bind(https, 443);
        https.createContext("/", AppServer::handle);
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    /**
     * The reports received so far, oldest first, each as its form fields.
     */
    public static List<Map<String, String>> reports() throws IOException {
        List<Map<String, String>> reports = new ArrayList<>();
        Path dir = reportsDir();
        if (!Files.isDirectory(dir)) {
            return reports;
        }
        List<Path> files;
        try (Stream<Path> list = Files.list(dir)) {
            files = list.sorted().toList();
        }
        for (Path file : files) {
            reports.add(new Gson().fromJson(Files.readString(file),
                    new TypeToken<LinkedHashMap<String, String>>() { }.getType()));
        }
        return reports;
    }

    /**
     * A port may still be held by another test run on this machine: wait for it a while.
     */
    private static void bind(HttpServer server, int port) throws IOException {
        long end = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /**
     * TLS from the JDK, with the key store the build made. The test JVM runs Robolectric without
     * Conscrypt (robolectric.conscryptMode=OFF), whose server side does not work with HttpsServer.
     */
    private static SSLContext sslContext(String keyStorePath) throws IOException {
        try {
            char[] password = property("javax.net.ssl.keyStorePassword", "").toCharArray();
            KeyStore keyStore = KeyStore.getInstance(property("javax.net.ssl.keyStoreType", "PKCS12"));
            try (InputStream in = new FileInputStream(keyStorePath)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot set up TLS from " + keyStorePath, e);
        }
    }

    /**
     * Read from the properties table: inside Robolectric's sandbox System.getProperty answers as
     * Android would, without the JVM's -D options.
     */
    private static String property(String key, String def) {
        return System.getProperties().getProperty(key, def);
    }

    private static Path dataDir() {
        return Paths.get(property("appserver.data", "stubs/test/appserver"));
    }

    private static Path reportsDir() {
        return Paths.get(property("appserver.reports", "target/appserver/reports"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("GET") && path.equals("/app/v2/info/")) {
                sendFile(exchange, dataDir().resolve("info.json"), "application/json; charset=UTF-8");
            } else if (method.equals("GET") && path.startsWith("/app/v2/info/images/")) {
                String name = path.substring("/app/v2/info/images/".length());
                if (name.isEmpty() || name.contains("/") || name.startsWith(".")) {
                    send(exchange, 404, "text/plain; charset=UTF-8", "not found");
                } else {
                    sendFile(exchange, dataDir().resolve("images").resolve(name), "image/png");
                }
            } else if (method.equals("GET") && path.equals("/papatto/v2/contract/")) {
                sendFile(exchange, dataDir().resolve("contract.json"), "application/json; charset=UTF-8");
            } else if (method.equals("POST") && path.equals("/bug_report/user_report")) {
                receiveReport(exchange);
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private static void receiveReport(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String description = fields.get("description");
        if (description == null || description.isEmpty()) {
            send(exchange, 400, "application/json; charset=UTF-8", "{\"result\":\"no description\"}");
            return;
        }
        synchronized (AppServer.class) {
            Path dir = reportsDir();
            Files.createDirectories(dir);
            String name = String.format("report-%d-%03d.json", System.currentTimeMillis(), countFiles(dir));
            Files.writeString(dir.resolve(name), new Gson().toJson(fields));
        }
        send(exchange, 200, "application/json; charset=UTF-8", "{\"result\":\"ok\"}");
    }

    private static long countFiles(Path dir) throws IOException {
        try (Stream<Path> list = Files.list(dir)) {
            return list.count();
        }
    }

    private static void sendFile(HttpExchange exchange, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=UTF-8", "not found");
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
