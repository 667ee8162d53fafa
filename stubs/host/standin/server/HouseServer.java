/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on loopback that
 * answers the app's form posts (<server>/Module/Action) in the reply format ToolUtil reads, keeps
 * its data for the run (Store), and serves its seed pictures and uploaded files under /files/.
 * Each module's endpoints live in a class of their own (BasisApi, LoginApi, ...).
 */
package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class HouseServer {

    /** An endpoint: reads the call and answers with a reply object (Reply builds them). */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Endpoints that answer without a signed-in session. */
    private final Map<String, Boolean> open = new HashMap<>();

    private HouseServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(this);
        BasisApi.register(this);
        LoginApi.register(this);
        ListingApi.register(this);
        SearchApi.register(this);
        CompanyApi.register(this);
        MyInfosApi.register(this);
        NewHouseApi.register(this);
        CreditApi.register(this);
        SecondHandApi.register(this);
        TenementApi.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the port (0: any free one). */
    public static HouseServer start(int port) throws IOException {
        return new HouseServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's server setting takes, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    void addOpen(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.put(path, true);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            synchronized (store) {
                Call call = new Call(exchange, store);
                if (call.user() == null && !open.containsKey(path)) {
                    reply = Reply.fail("请先登录");
                } else {
                    reply = endpoint.handle(call);
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] body = null;
        File uploaded = new File(store.uploadDir(), name);
        if (!name.contains("..") && uploaded.isFile()) {
            body = Files.readAllBytes(uploaded.toPath());
        } else {
            InputStream in = HouseServer.class.getResourceAsStream("data/files/" + name);
            if (in != null) {
                body = Store.readAll(in);
            }
        }
        if (body == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/octet-stream", body);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Runs a server on the given port (default 8080) until the process ends. */
    public static void main(String[] args) throws IOException {
        HouseServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server at " + server.url());
    }
}
