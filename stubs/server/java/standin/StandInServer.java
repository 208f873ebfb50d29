// Stand-in for the app's backend (not available): the HTTP server, its routes and the {code, msg, data} envelope.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not available: the JDK's built-in HTTP server on the
 * loopback address, with in-memory state. Every endpoint lives at /api/&lt;name&gt;, takes its
 * parameters as a JSON object, a urlencoded form or a multipart form, and answers the envelope
 * {code, msg, data} computed from the request and from what earlier requests stored.
 * Files (uploaded photos, the upgrade package) are served under /files/.
 *
 * Run alone: see README (the port comes from the first argument, default 8480).
 */
public class StandInServer {

    /** An endpoint: returns the reply's data, or throws Fail for a failure envelope. */
    public interface Api {
        Object call(Req r) throws Fail;
    }

    /** A failure envelope: {code, msg, data: null}. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final Store store;
    private final Map<String, Api> routes = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        AuthApi.register(routes, store);
        ContentApi.register(routes, store);
        AccountApi.register(routes, store);
        TripApi.register(routes, store);
        OnlineApi.register(routes, store);
        TelApi.register(routes, store);
        PlaceApi.register(routes, store);
        MessageApi.register(routes, store);
        MoneyApi.register(routes, store);
        InvoiceApi.register(routes, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handleApi);
        http.createContext("/files/", this::handleFile);
        String root = "http://127.0.0.1:" + http.getAddress().getPort();
        store.apiBase = root + "/api/";
        store.filesBase = root + "/files/";
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port, Paths.get(System.getProperty("standin.data", "stubs/server/data")));
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("stand-in server at " + s.baseUrl() + " (point the app at it with -Dsllawer.api=" + s.baseUrl() + ")");
    }

    /** The base URL that APIConfig's endpoints are built on. */
    public String baseUrl() {
        return store.apiBase;
    }

    public void stop() {
        http.stop(0);
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, Object> envelope = new LinkedHashMap<>();
        Req req = new Req(ex, store);
        Api api = routes.get(name);
        try {
            if (api == null) {
                throw new Fail(404, "接口不存在: " + name);
            }
            Object data = api.call(req);
            envelope.put("code", 200);
            envelope.put("msg", req.okMsg);
            envelope.put("data", data);
        } catch (Fail f) {
            envelope.put("code", f.code);
            envelope.put("msg", f.getMessage());
            envelope.put("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange ex) throws IOException {
        byte[] body = store.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", body);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
