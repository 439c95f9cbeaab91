// Stand-in for the events service that util.Api posts to: takes POST /api/events.php over HTTPS and
// hands on each event's JSON body. Run: java stubs/events/EventsServer.java target/events-service.jks
package events;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves /api/events.php over HTTPS on the loopback address, with the key loaded from the given
 * JKS keystore. The body of each POST goes to the consumer as UTF-8 text and gets 200 with
 * {"ok":true}; other methods get 405 with {}.
 */
public class EventsServer {

    public static void main(String[] args) throws Exception {
        start(443, args[0], System.out::println);
        System.out.println("events service on https://events-service.example/api/events.php");
    }

    public static HttpsServer start(int port, String keystore, Consumer<String> events) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/events.php", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post) {
                events.accept(new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
            byte[] answer = (post ? "{\"ok\":true}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(post ? 200 : 405, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }
}
