// Backend stand-in: a small working replacement for the company's recharge backend, its bill-fetch service
// and its plan service, used here because the real ones cannot be had. This class is the HTTP side: it
// listens on 127.0.0.1 and hands each request to Backend, which holds the state and computes the replies.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class BackendStub {

    /** The seed data, relative to the working directory (the project root). */
    public static final String DATA_FILE = "stubs/backend-data.json";
    /** The images the data names (such as "/images/logo.png"), relative to the working directory. */
    public static final String IMAGES_DIR = "stubs/images";

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final String PNG = "image/png";
    private static final String PG_RETURN_PAGE = "<html><body><h3>Payment gateway return</h3>"
            + "<p>The payment gateway has finished. Please go back to the app.</p></body></html>";

    private final HttpServer server;

    private BackendStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) with fresh state from DATA_FILE. */
    public static BackendStub start(int port) {
        try {
            Backend backend = new Backend(new JSONObject(Files.readString(Path.of(DATA_FILE))));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/api/request", handler(JSON, ex -> backend.request(form(ex).get("Request"))));
            server.createContext("/api/billfetch", handler(JSON, ex -> backend.billFetch(form(ex))));
            server.createContext("/api/plans", handler(JSON, ex -> backend.plans(query(ex))));
            server.createContext("/api/pg_return.aspx", handler(HTML, ex -> {
                form(ex);
                return PG_RETURN_PAGE;
            }));
            server.createContext("/images/", BackendStub::image);
            server.start();
            return new BackendStub(server);
        } catch (Exception e) {
            throw new IllegalStateException("The backend stand-in could not start (data file " + DATA_FILE
                    + " in " + Path.of("").toAbsolutePath() + "): " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Backend stand-in running at http://127.0.0.1:" + stub.port()
                + " (/api/request, /api/billfetch, /api/plans, /api/pg_return.aspx, /images/)");
    }

    private interface Reply {
        String answer(HttpExchange exchange) throws Exception;
    }

    private static HttpHandler handler(String contentType, Reply reply) {
        return exchange -> {
            int code = 200;
            String body;
            try {
                body = reply.answer(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                body = "Backend stand-in error: " + e;
            }
            send(exchange, code, contentType, body.getBytes(StandardCharsets.UTF_8));
        };
    }

    /** Serves the file of IMAGES_DIR that the path's last segment names, or 404 when there is none. */
    private static void image(HttpExchange exchange) throws IOException {
        Path file = Path.of(IMAGES_DIR).resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, PNG, Files.readAllBytes(file));
        } else {
            send(exchange, 404, HTML, "No such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    /** Decodes name=value pairs joined by '&' (empty pairs, such as the trailing one Volley sends, are skipped). */
    private static Map<String, String> decode(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
