/*
 * Shared by the server stand-ins in stubs/: an HTTP(S) server on this machine's loopback address
 * that prints one line for each request it serves.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

abstract class StubHttp {
    /** The answer to one request. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final String name;
    private HttpServer server;

    StubHttp(String name) {
        this.name = name;
    }

    abstract Reply handle(String method, String path, Map<String, String> query, String body, String bearer) throws Exception;

    StubHttp start(int port, String keyStore) throws Exception {
        return start("127.0.0.1", port, keyStore);
    }

    /** Starts on host:port; with a key store, it serves HTTPS with that store's certificate. */
    StubHttp start(String host, int port, String keyStore) throws Exception {
        InetSocketAddress address = new InetSocketAddress(host, port);
        if (keyStore == null) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        }
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.out.println(name + " listening on " + (keyStore == null ? "http" : "https") + "://" + host + ":" + port);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("X-Authorization");
        String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        Reply reply;
        try {
            reply = handle(method, path, parseQuery(exchange.getRequestURI().getRawQuery()), body, bearer);
        } catch (Exception e) {
            reply = new Reply(400, "{\"message\":\"" + e.getMessage() + "\"}");
        }
        System.out.println("[" + name + "] " + method + " " + exchange.getRequestURI() + " -> " + reply.status);
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    /** Decodes a query string or a form body into its fields. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> fields = new HashMap<>();
        if (query == null || query.isEmpty()) return fields;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    static Reply ok(Object json) {
        return new Reply(200, String.valueOf(json));
    }

    static Reply status(int status) {
        return new Reply(status, "");
    }
}
