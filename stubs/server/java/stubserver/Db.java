package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (see StubServer): its in-memory state: tables of JSON rows with their own id sequences, the seed's
 * reference data, tokens, SMS codes, and images (stored ones by their serving path, and uploads
 * that wait for the record they belong to). Rows are the server's own shape; the routes turn them
 * into the app's JSON models.
 */
final class Db {
    final StubServer server;
    final JsonNode seed;
    private final Map<String, Map<Long, ObjectNode>> tables = new HashMap<>();
    private final Map<String, Long> seq = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** mobile → the code that the next verify or password reset must show. */
    final Map<String, String> codes = new HashMap<>();
    /** mobile → the last code "sent" (the SMS stand-in). */
    final Map<String, String> smsLog = new HashMap<>();
    /** Serving path without the size segment (e.g. "store-image/3/logo.jpg") → bytes. */
    final Map<String, byte[]> images = new HashMap<>();
    /** "userId:name" → an upload not yet attached to a store, product or card. */
    final Map<String, byte[]> pending = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Db(StubServer server) {
        this.server = server;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("/stubserver/seed.json is not on the class path");
            seed = J.OM.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
        for (JsonNode u : seed.path("users"))
            newUser(u.path("mobile").asText(), u.path("password").asText(), true).put("full_name", u.path("full_name").asText());
        for (ObjectNode p : seedList("products")) {
            ObjectNode c = seedById("product_categories", p.path("category_id").asLong());
            ObjectNode row = p.deepCopy().put("store_category_id", c == null ? 0 : c.path("store_category_id").asLong());
            insert("products", row.put("status", "1").put("is_new", "0").put("slug", "product-" + p.path("id").asLong()));
        }
        for (ObjectNode s : J.list(seed.path("stores"))) ShopRoutes.seedStore(this, s.deepCopy());
        for (ObjectNode c : J.list(seed.path("business_cards"))) CardRoutes.seedCard(this, c.deepCopy());
    }

    String stamp() {
        return seed.path("stamp").asText();
    }

    // ---- tables -----------------------------------------------------------------------------

    long nextId(String table) {
        long id = seq.merge(table, 1L, Long::sum);
        return id;
    }

    ObjectNode insert(String table, ObjectNode row) {
        long id = row.has("id") ? row.get("id").asLong() : nextId(table);
        if (row.has("id")) seq.merge(table, id, Math::max);
        ObjectNode ordered = J.o("id", id);
        row.remove("id");
        ordered.setAll(row);
        if (!ordered.has("created_at")) ordered.put("created_at", J.now());
        tables.computeIfAbsent(table, t -> new LinkedHashMap<>()).put(id, ordered);
        return ordered;
    }

    ObjectNode get(String table, long id) {
        return tables.getOrDefault(table, Map.of()).get(id);
    }

    /** The row, or a 404 with the given text. */
    ObjectNode need(String table, long id, String notFound) {
        ObjectNode row = get(table, id);
        if (row == null) throw StubServer.err(404, notFound);
        return row;
    }

    List<ObjectNode> all(String table) {
        return new ArrayList<>(tables.getOrDefault(table, Map.of()).values());
    }

    List<ObjectNode> where(String table, Predicate<ObjectNode> p) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode n : tables.getOrDefault(table, Map.of()).values()) if (p.test(n)) out.add(n);
        return out;
    }

    /** Rows newest first. */
    List<ObjectNode> newest(String table, Predicate<ObjectNode> p) {
        List<ObjectNode> out = where(table, p);
        out.sort(Comparator.comparingLong((ObjectNode n) -> n.get("id").asLong()).reversed());
        return out;
    }

    void delete(String table, long id) {
        tables.getOrDefault(table, new HashMap<>()).remove(id);
    }

    // ---- seed lookups -----------------------------------------------------------------------

    List<ObjectNode> seedList(String key) {
        return J.list(seed.path(key));
    }

    List<ObjectNode> seedWhere(String key, Predicate<ObjectNode> p) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode n : seedList(key)) if (p.test(n)) out.add(n);
        return out;
    }

    ObjectNode seedById(String key, long id) {
        for (ObjectNode n : seedList(key)) if (n.path("id").asLong() == id) return n;
        return null;
    }

    ObjectNode storeCategory(long id) {
        return seedById("store_categories", id);
    }

    /**
     * The store category whose product catalogue (product categories, brands, units) a store of
     * category id uses: the nearest one at or above id that has product categories, else the
     * top-level one.
     */
    long rootCategory(long id) {
        ObjectNode c = storeCategory(id);
        for (int guard = 0; c != null && c.path("parent_id").asLong() != 0 && guard < 10; guard++) {
            long at = c.path("id").asLong();
            if (!seedWhere("product_categories", p -> p.path("store_category_id").asLong() == at).isEmpty()) break;
            c = storeCategory(c.path("parent_id").asLong());
        }
        return c == null ? id : c.path("id").asLong();
    }

    /** Whether store category id is ancestor or stands below it. */
    boolean inCategory(long id, long ancestor) {
        for (int guard = 0; id > 0 && guard < 10; guard++) {
            if (id == ancestor) return true;
            ObjectNode c = storeCategory(id);
            id = c == null ? 0 : c.path("parent_id").asLong();
        }
        return false;
    }

    String locationName(long id) {
        ObjectNode l = seedById("locations", id);
        return l == null ? "" : l.path("name").asText();
    }

    // ---- users, tokens and codes ------------------------------------------------------------

    ObjectNode newUser(String mobile, String password, boolean active) {
        return insert("users", J.o("mobile", mobile, "password", password, "active", active, "full_name", "",
                "nick_name", "", "email", "", "phone", "", "last_active", J.now(), "meta", J.o(), "credit", "0",
                "favorites", J.OM.createArrayNode(), "fcm_token", ""));
    }

    ObjectNode userByMobile(String mobile) {
        for (ObjectNode u : all("users")) if (u.path("mobile").asText().equals(mobile)) return u;
        return null;
    }

    ObjectNode userByToken(String token) {
        Long id = tokens.get(token);
        ObjectNode u = id == null ? null : get("users", id);
        if (u != null) u.put("last_active", J.now());
        return u;
    }

    String newToken(long userId) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), userId);
        return sb.toString();
    }

    void dropTokens(long userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    /** The SMS stand-in: makes a 5-digit code for the mobile, keeps it and prints it. */
    void sendCode(String mobile) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(mobile, code);
        smsLog.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
    }

    String displayName(ObjectNode u) {
        String n = u.path("full_name").asText();
        return n.isEmpty() ? u.path("mobile").asText() : n;
    }

    /** The app's UserJson. */
    ObjectNode userJson(ObjectNode u) {
        long id = u.get("id").asLong();
        ArrayNode addresses = J.OM.createArrayNode();
        for (ObjectNode a : where("addresses", a -> a.path("user_id").asLong() == id)) {
            long loc = a.path("receiver_location").asLong();
            addresses.add(J.o("id", a.get("id").asLong(), "user_id", String.valueOf(id),
                    "address_title", J.s(a, "address_title"), "receiver_name", J.s(a, "receiver_name"),
                    "receiver_phone", J.s(a, "receiver_phone"), "receiver_location", J.s(a, "receiver_location"),
                    "location", J.o("id", loc, "name", locationName(loc)), "receiver_address", J.s(a, "receiver_address"),
                    "default_receiver_address", J.s(a, "default_receiver_address", "0"),
                    "latitude", a.path("latitude").asDouble(), "longitude", a.path("longitude").asDouble()));
        }
        return J.o("id", id, "user_name", J.s(u, "mobile"), "full_name", J.s(u, "full_name"),
                "nick_name", J.s(u, "nick_name"), "email", J.s(u, "email"), "phone", J.s(u, "phone"),
                "last_active", J.s(u, "last_active"), "meta", J.metaList(u.get("meta")), "address", addresses,
                "subscription_user", J.o("subscription_code", "U" + (1000 + id)));
    }

    // ---- notifications and invoices ---------------------------------------------------------

    /** Adds an unread notification; meta is key/value pairs (store_id, business_card_id, …). */
    ObjectNode notify(long userId, String type, String title, String content, Object... meta) {
        ObjectNode m = J.o();
        for (int i = 0; i < meta.length; i += 2) m.put((String) meta[i], String.valueOf(meta[i + 1]));
        return insert("notifications", J.o("user_id", userId, "type", type, "title", title, "content", content,
                "status", "0", "meta", m));
    }

    ObjectNode invoice(long userId, String type, long relatedId, long storeId, String storeName, long amount) {
        return insert("invoices", J.o("user_id", userId, "type", type, "related_id", relatedId, "store_id", storeId,
                "store_name", storeName, "amount", amount, "paid", false));
    }

    /** The app's InvoiceListJson (created_at makes it a StoreInvoiceListJson too). */
    ObjectNode invoiceJson(ObjectNode inv) {
        return J.o("id", inv.get("id").asLong(), "amount", J.s(inv, "amount"), "type", J.s(inv, "type"),
                "related_id", J.s(inv, "related_id"), "status", inv.path("paid").asBoolean() ? "1" : "0",
                "created_at", J.s(inv, "created_at"), "paid_at", J.s(inv, "paid_at", null),
                "store", J.o("id", inv.path("store_id").asLong(), "name", J.s(inv, "store_name")));
    }

    /** The unpaid invoice of a type for a record, or null. */
    ObjectNode openInvoice(String type, long relatedId) {
        for (ObjectNode i : where("invoices", i -> J.s(i, "type").equals(type) && i.path("related_id").asLong() == relatedId
                && !i.path("paid").asBoolean())) return i;
        return null;
    }

    void payInvoice(long id) {
        ObjectNode inv = get("invoices", id);
        if (inv == null) throw new IllegalArgumentException("no invoice " + id);
        inv.put("paid", true).put("paid_at", J.now());
        if (J.s(inv, "type").equals("ORDER")) {
            ObjectNode order = get("orders", inv.path("related_id").asLong());
            if (order != null) J.obj(order, "meta").put("payment_status", "paid");
        }
        if (J.s(inv, "type").equals("BUSINESS_CARD")) CardRoutes.paid(this, inv);
        if (J.s(inv, "type").equals("STORE")) ShopRoutes.paid(this, inv);
    }

    // ---- images -----------------------------------------------------------------------------

    /** Keeps an upload for the caller until a record names it (by file name, field or given name). */
    void keepUpload(long userId, Req.Upload up, String... names) {
        pending.put(userId + ":" + up.field(), up.data());
        if (up.filename() != null && !up.filename().isEmpty()) pending.put(userId + ":" + up.filename(), up.data());
        for (String n : names) if (n != null && !n.isEmpty()) pending.put(userId + ":" + n, up.data());
    }

    /** Moves the caller's pending upload, found by any of the names, to the serving path key. */
    boolean attach(long userId, String key, String... names) {
        for (String n : names) {
            byte[] data = n == null ? null : pending.get(userId + ":" + n);
            if (data != null) {
                images.put(key, data);
                return true;
            }
        }
        return false;
    }
}
