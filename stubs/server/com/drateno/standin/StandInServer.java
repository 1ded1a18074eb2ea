package com.drateno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the SDK talks to, on this machine: HTTP on 127.0.0.1:80 and HTTPS on
 * 127.0.0.1:443. The build maps the placeholder hosts the code names to 127.0.0.1 (jdk.net.hosts.file)
 * and makes the certificate (target/standin). Requests are dispatched on their Host header; every
 * request received is kept for tests to read.
 */
public final class StandInServer {

    /** A request as received. */
    public static final class Received {
        public final String host;
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, List<String>> headers;
        /** Whether it came over HTTPS. */
        public boolean secure;

        Received(String host, String method, String path, String query, String body,
                Map<String, List<String>> headers) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** A parameter of the query string, or null. */
        public String param(String name) {
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        /** When above 0, the body goes out 8 KB at a time with this many ms between. */
        long chunkPause;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One of the servers the SDK calls. */
    public interface Service {
        Reply answer(Received request) throws Exception;
    }

    private static final Map<String, Service> SERVICES = new HashMap<>();
    private static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<Received>());
    private static boolean started;

    static {
        ConfigService config = new ConfigService();
        SERVICES.put("api.config.example", config);
        SERVICES.put("cdn.config.example", config);
        SERVICES.put("api.analytics.example", new AnalyticsService());
        SERVICES.put("api.example", new FeedbackService());
        SERVICES.put("ads.lumen.example", new OnewayService());
        UniplayService uniplay = new UniplayService();
        for (String host : new String[]{"api.adnetwork.example", "api.adserver.example", "api.ads.example",
                "api.adsdk.example", "api.mediaserver.example"}) {
            SERVICES.put(host, uniplay);
        }
    }

    /** Starts both listeners once per process. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StandInServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
    }

    /** The requests received for a host whose path starts with the prefix, oldest first. */
    public static List<Received> received(String host, String pathPrefix) {
        List<Received> result = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Received request : RECEIVED) {
                if (request.host.equals(host) && request.path.startsWith(pathPrefix)) {
                    result.add(request);
                }
            }
        }
        return result;
    }

    public static void clearReceived() {
        RECEIVED.clear();
    }

    private static void handle(HttpExchange exchange) {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            Received request = new Received(host, exchange.getRequestMethod(),
                    exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8),
                    new HashMap<>(exchange.getRequestHeaders()));
            request.secure = exchange instanceof com.sun.net.httpserver.HttpsExchange;
            RECEIVED.add(request);
            Service service = SERVICES.get(host);
            Reply reply = service == null ? Reply.text(404, "unknown host " + host) : service.answer(request);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = 0; at < reply.body.length; at += 8192) {
                    if (reply.chunkPause > 0) {
                        out.flush();
                        Thread.sleep(reply.chunkPause);
                    }
                    out.write(reply.body, at, Math.min(8192, reply.body.length - at));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the exchange is gone
            }
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** A data file of the stand-in, under stubs/server/data. */
    static java.io.File dataFile(String name) {
        return new java.io.File(System.getProperty("standin.data", "stubs/server/data"), name);
    }
}
