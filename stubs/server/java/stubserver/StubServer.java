package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the app's backend server, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps users, codes, stores, orders, invoices, business cards,
 * notifications and uploaded images in memory and answers the wire contract of stubs/README.md
 * (envelope {"status":"202","message","data"} under /api/v3, Bearer tokens, Laravel-style pages).
 * Reference data comes from /stubserver/seed.json on the class path. It also stands in for the SMS
 * gateway (each code is printed as "SMS to MOBILE: CODE" and kept for {@link #lastCode}) and for the
 * bank (the payment form answers unpaid unless {@link #markInvoicePaid} was called).
 */
public final class StubServer {
    static final String API = "/api/v3";

    /** A route's work: returns the envelope's data (any JSON value) or a {@link Raw} answer. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-envelope answer (an image or a page). */
    record Raw(int status, String type, byte[] body) {
        static Raw html(String title, String text) {
            String page = "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>";
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private record Route(String method, String[] parts, Handler h) {
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || parts.length != path.length) return null;
            Map<String, String> p = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) p.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return p;
        }

        int literals() {
            int n = 0;
            for (String s : parts) if (!s.startsWith("{")) n++;
            return n;
        }
    }

    final Db db;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer() {
        db = new Db(this);
        AccountRoutes.register(this);
        ShopRoutes.register(this);
        CardRoutes.register(this);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not bind 127.0.0.1", e);
        }
        s.http.createContext("/", s::handle);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    /** Runs the server until the process is stopped, printing its base URL. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("Stub server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this mobile number, or null. */
    public synchronized String lastCode(String mobile) {
        return db.smsLog.get(mobile);
    }

    /** Billing stand-in: marks an invoice paid, as the bank would after a good payment. */
    public synchronized void markInvoicePaid(long invoiceId) {
        db.payInvoice(invoiceId);
    }

    /**
     * Release stand-in: the app version that /main reports as the latest from now on, as the
     * maker's publishing of a new release would set it.
     */
    public synchronized void publishVersion(int code, String name, String link, boolean force) {
        ((ObjectNode) db.seed).set("version", J.o("code", code, "name", name, "link", link, "force", force));
    }

    void route(String method, String pattern, Handler h) {
        routes.add(new Route(method, (API + pattern).split("/"), h));
    }

    /** Registers the same handler for the shop-manager and seller-user prefixes ({role}). */
    void roleRoute(String method, String pattern, Handler h) {
        for (String role : new String[]{"shop-manager", "seller-user"})
            routes.add(new Route(method, (API + "/" + role + pattern).split("/"), h));
    }

    // ---- dispatch ---------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        String message = "عملیات با موفقیت انجام شد";
        int status = 200;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                r.caller = r.token == null ? null : db.userByToken(r.token);
                out = dispatch(r);
            }
            if (out instanceof JsonNode n && n.path("message").isTextual()) message = n.get("message").asText();
        } catch (Req.ApiError e) {
            status = e.http;
            out = J.o("status", e.code, "message", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = J.o("status", "500", "message", "خطای داخلی سرور");
        }
        if (out instanceof Raw raw) {
            send(ex, raw.status(), raw.type(), raw.body());
            return;
        }
        JsonNode env = status == 200 ? J.o("status", "202", "message", message, "data", out) : (JsonNode) out;
        send(ex, status, "application/json; charset=utf-8", J.OM.writeValueAsBytes(env));
    }

    private Object dispatch(Req r) throws Exception {
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        Object special = Pages.serve(this, r.method, path);
        if (special != null) return special;
        String[] parts = path.split("/");
        Route best = null;
        Map<String, String> bestParams = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            if (route.parts.length == parts.length && route.match(route.method, parts) != null) pathKnown = true;
            Map<String, String> p = route.match(r.method, parts);
            if (p != null && (best == null || route.literals() > best.literals())) {
                best = route;
                bestParams = p;
            }
        }
        if (best == null) {
            if (pathKnown) throw new Req.ApiError(405, "405", "این درخواست با این روش پذیرفته نمی‌شود");
            throw new Req.ApiError(404, "404", "آدرس درخواست‌شده یافت نشد");
        }
        r.params.putAll(bestParams);
        Object data = best.h.handle(r);
        return data == null ? J.o() : data;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (enc != null && enc.contains("gzip") && !type.startsWith("image/")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(body);
            }
            body = bos.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- shared answer helpers --------------------------------------------------------------

    static Req.ApiError err(int http, String message) {
        return new Req.ApiError(http, String.valueOf(http), message);
    }

    static ObjectNode msg(String message) {
        return J.o("message", message);
    }

    /** A Laravel-style page of items, from ?page= and ?per_page= (default 15). */
    static ObjectNode page(Req r, List<? extends JsonNode> items) {
        int per = (int) Math.max(1, r.l("per_page", 15));
        int last = Math.max(1, (items.size() + per - 1) / per);
        int page = (int) Math.max(1, r.l("page", 1));
        int from = Math.min(items.size(), (page - 1) * per), to = Math.min(items.size(), from + per);
        return J.o("current_page", page, "last_page", last, "per_page", per, "total", items.size(),
                "current_date", J.now(), "data", J.a(items.subList(from, to)));
    }

    /** A solid-colour PNG of size×size, its colour taken from the key, drawn without java.awt. */
    static byte[] placeholderPng(String key, int size) {
        size = Math.max(8, Math.min(size, 400));
        int h = key.hashCode();
        byte r = (byte) (120 + (h & 0x5f)), g = (byte) (120 + ((h >> 8) & 0x5f)), b = (byte) (120 + ((h >> 16) & 0x5f));
        byte[] rawRows = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            rawRows[i++] = 0;
            for (int x = 0; x < size; x++) {
                boolean border = x < 2 || y < 2 || x >= size - 2 || y >= size - 2;
                rawRows[i++] = border ? (byte) 255 : r;
                rawRows[i++] = border ? (byte) 255 : g;
                rawRows[i++] = border ? (byte) 255 : b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(rawRows);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
