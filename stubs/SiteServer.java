// Stand-in for the site's REST endpoint, for running the app by hand (the real site is not
// available here). A single-file program on the JDK's HTTP server:
//   java stubs/SiteServer.java <port> "<token key:secret>" <sid>
// POST /api/resource/<DocType> with that Authorization header, or Cookie sid=<sid>, stores the
// JSON record under a new name, prints it and answers {"data": record}; a missing credential
// answers 401, a wrong one 403; other paths 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SiteServer {
    private static final Map<String, String> records = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String token = args[1];
        String sid = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/api/resource/") || path.length() == "/api/resource/".length()) {
                answer(exchange, 404, "{\"message\": \"Not found\"}");
                return;
            }
            if (!exchange.getRequestMethod().equals("POST")) {
                answer(exchange, 405, "{\"message\": \"Only POST is served\"}");
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (authorization == null && cookie == null) {
                answer(exchange, 401, "{\"message\": \"Not logged in\"}");
                return;
            }
            if (!token.equals(authorization) && (cookie == null || !cookie.contains("sid=" + sid))) {
                answer(exchange, 403, "{\"message\": \"Invalid credentials\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("{") || !body.endsWith("}")) {
                answer(exchange, 417, "{\"message\": \"Expected a JSON object\"}");
                return;
            }
            String docType = path.substring("/api/resource/".length());
            String record;
            synchronized (records) {
                String name = docType + "-" + (records.size() + 1);
                String fields = body.substring(1).trim();
                record = "{\"name\": \"" + name + "\", \"doctype\": \"" + docType + "\""
                    + (fields.equals("}") ? "}" : ", " + fields);
                records.put(name, record);
            }
            System.out.println(record);
            answer(exchange, 200, "{\"data\": " + record + "}");
        });
        server.start();
        System.out.println("Site stand-in listening on http://127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
