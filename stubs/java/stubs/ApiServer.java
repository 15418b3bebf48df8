// Stands in for the app's API server (BuildConfig.HOST, http://api.service.example/api/app), its
// data host (files such as update packages, on the same host) and the IP-info service
// (http://ip.service.example/json), all on port 80.
// API: POST of {"method", "system", "params"} JSON (ActCls). As a licence server it refuses every
// login and heartbeat (1-1-2, 1-1-3, 1-1-9) with code 10011 naming the account; as a billing
// server it answers 1-1-6 unpaid unless a test marked the card paid (markPaid), and then once
// with the recharged days and the new expiry (PayParser's "成功", recharge_days, expire_time).
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** The refusal code the licence server answers with (LoginParser: not one of its OK codes). */
    public static final int CODE_REFUSED = 10011;
    public static final int CODE_UNPAID = 10013;

    // address prefix -> country, countryCode, regionName, city
    private static final String[][] PLACES = {
            {"127.", "Loopback", "LO", "Local host", "Localhost"},
            {"10.", "Private network", "PN", "Class A", "LAN"},
            {"192.168.", "Private network", "PN", "Class C", "LAN"},
    };

    private final HttpServer server;
    private final Map<String, Integer> paidCards = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> lastByMethod = new ConcurrentHashMap<>();
    private volatile String lastRequest;

    ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(StandIns.daemons("stand-in api")));
        server.start();
    }

    /** Marks a recharge card paid: its next 1-1-6 succeeds with {@code days} recharged days. */
    public void markPaid(String card, int days) {
        paidCards.put(card, days);
    }

    /** Serves {@code bytes} at {@code path} (e.g. "/update/app.apk") on the data host. */
    public void serveFile(String path, byte[] bytes) {
        files.put(path.startsWith("/") ? path : "/" + path, bytes);
    }

    /** The body of the last API request, or null. */
    public String lastRequest() {
        return lastRequest;
    }

    /** The body of the last API request of {@code method} (e.g. "1-1-2"), or null. */
    public String lastRequest(String method) {
        return lastByMethod.get(method);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            if (host.equals("ip.service.example")) {
                if (path.equals("/json")) {
                    send(ex, 200, "application/json; charset=utf-8", ipInfo(ex).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/api/app") && ex.getRequestMethod().equals("POST")) {
                api(ex);
            } else {
                byte[] file = files.get(path);
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", file);
                }
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "application/json; charset=utf-8", answer(10001, "bad request").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String method = req.has("method") ? req.get("method").getAsString() : "";
        JsonObject params = req.has("params") && req.get("params").isJsonObject()
                ? req.getAsJsonObject("params") : new JsonObject();
        lastRequest = body;
        lastByMethod.put(method, body);

        JsonObject res;
        switch (method) {
            case "1-1-2":
            case "1-1-3":
            case "1-1-9":
                res = answer(CODE_REFUSED, "account " + account(params) + " is not activated");
                break;
            case "1-1-6":
                res = pay(params);
                break;
            default:
                res = answer(10404, "unknown method " + method);
                break;
        }
        send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject pay(JsonObject params) {
        String card = str(params, "card_sn");
        Integer days = card.isEmpty() ? null : paidCards.remove(card);
        if (days == null) {
            return answer(CODE_UNPAID, "card " + card + " is not paid");
        }
        JsonObject client = new JsonObject();
        client.addProperty("client_id", str(params, "client_id"));
        client.addProperty("recharge_days", String.valueOf(days));
        client.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000L + days * 86400L));
        JsonObject data = new JsonObject();
        data.add("client", client);
        JsonObject res = answer(0, "成功");
        res.add("data", data);
        return res;
    }

    private JsonObject ipInfo(HttpExchange ex) {
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        JsonObject res = new JsonObject();
        for (String[] place : PLACES) {
            if (ip.startsWith(place[0])) {
                res.addProperty("status", "success");
                res.addProperty("country", place[1]);
                res.addProperty("countryCode", place[2]);
                res.addProperty("regionName", place[3]);
                res.addProperty("city", place[4]);
                res.addProperty("query", ip);
                return res;
            }
        }
        res.addProperty("status", "fail");
        res.addProperty("message", "unknown place");
        res.addProperty("query", ip);
        return res;
    }

    /** The account a request names: its client id, else its SN, else its device id. */
    private static String account(JsonObject params) {
        for (String key : new String[]{"client_id", "sn", "device_id"}) {
            String v = str(params, key);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "(none)";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        return res;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
