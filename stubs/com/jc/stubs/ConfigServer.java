// Stands in for the remote-config host https://config-server.example:3001/config/v3/ that
// RemoteConfigManager.fetchRemoteConfig() calls when Play services are absent.
package com.jc.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves GET /config/v3/ with the body of a file, by default stubs/com/jc/stubs/config_v3.json
 * (relative to the working directory), which holds {"status":1,"data":"..."} as the app reads it.
 * That file is made from config_plain.json beside it: {@code java com.jc.stubs.ConfigServer encode}.
 * It speaks TLS with the self-signed key in config-server.p12 beside it (for config-server.example,
 * password "changeit"), which surefire's javax.net.ssl.trustStore makes the tests' JVM trust.
 */
public class ConfigServer {
    public static final File DIR = new File("stubs/com/jc/stubs");
    public static final File PLAIN_FILE = new File(DIR, "config_plain.json");
    public static final File SERVED_FILE = new File(DIR, "config_v3.json");
    public static final File KEY_FILE = new File(DIR, "config-server.p12");
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        start(port, SERVED_FILE);
    }

    public static synchronized void start(int port, final File file) throws IOException {
        stop();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server = https;
        server.createContext("/config/v3/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEY_FILE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The form of the "data" field: the config's Base64 with its two halves swapped, the first
     * (shorter) half of the Base64 going last.
     */
    public static String encode(String plainJson) {
        String base64 = Base64.getEncoder().encodeToString(plainJson.getBytes(StandardCharsets.UTF_8));
        int half = base64.length() / 2;
        return base64.substring(half) + base64.substring(0, half);
    }

    /** The response body for a plain JSON config. */
    public static String response(String plainJson) {
        return "{\"status\":1,\"data\":\"" + encode(plainJson) + "\"}";
    }

    /**
     * "encode [plain [served]]" writes the served file from the plain one;
     * "[port]" serves until the process is killed.
     */
    public static void main(String[] args) throws IOException {
        if (args.length > 0 && args[0].equals("encode")) {
            File plain = args.length > 1 ? new File(args[1]) : PLAIN_FILE;
            File served = args.length > 2 ? new File(args[2]) : SERVED_FILE;
            String json = new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8);
            Files.write(served.toPath(), (response(json) + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        start(args.length > 0 ? Integer.parseInt(args[0]) : 3001);
    }
}
