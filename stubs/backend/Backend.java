// Stand-in for the app's backend at backend.example, which can't be had here: a small HTTPS server
// on the JDK's com.sun.net.httpserver. Start it on its own with
//   java stubs/backend/Backend.java [port] [keystore] [data folder]
// (defaults: 443, target/keys/backend.p12 made by the build, stubs/backend/data).
//   GET  /api/v1/app/<package>/inapp               the in-app message in <data>/<package>/inapp.json, 404 where none
//   GET  /<package>/<file>                         a file of <data>/<package>, such as the message's image
//   POST /api/push/notifications/android/receiver  records {"token","package"}: prints "token <package> <token>"
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    private static final Pattern INAPP = Pattern.compile("/api/v1/app/([^/]+)/inapp");
    private static final Pattern FIELD = Pattern.compile("\"(token|package)\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String keystore = args.length > 1 ? args[1] : "target/keys/backend.p12";
        Path data = Paths.get(args.length > 2 ? args[2] : "stubs/backend/data").toAbsolutePath().normalize();

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)){
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("listening on " + port);
    }

    private static void handle(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/api/push/notifications/android/receiver")){
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = null, pkg = null;
            for (Matcher m = FIELD.matcher(body); m.find(); ){
                if (m.group(1).equals("token")) token = m.group(2);
                else pkg = m.group(2);
            }
            if (token == null){
                send(exchange, 400, "application/json", "{\"status\":\"error\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            System.out.println("token " + pkg + " " + token);
            send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher inapp = INAPP.matcher(path);
        Path file = data.resolve(inapp.matches() ? inapp.group(1) + "/inapp.json" : path.substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(data) || !Files.isRegularFile(file)){
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()){
            out.write(body);
        }
    }
}
