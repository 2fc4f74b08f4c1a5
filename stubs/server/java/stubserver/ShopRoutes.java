package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.err;
import static stubserver.StubServer.msg;

/** Part of the backend stand-in (see StubServer): stores (public side and store admin), orders of both sides, invoices. */
final class ShopRoutes {
    static final Map<Integer, String> ORDER_STATUS = Map.of(1, "ثبت شده", 2, "تایید شده", 3, "ارسال شده",
            4, "لغو شده توسط مشتری", 5, "لغو شده توسط فروشگاه", 6, "تغییر یافته توسط فروشگاه");
    /** Statuses the store may still accept, change, send or cancel; the customer may cancel. */
    static final Set<Integer> OPEN = Set.of(1, 2, 6);
    /** A store whose contract ends within this many days asks its owner for an extension. */
    static final long EXTENSION_DAYS = 30;
    /**
     * The customer's order tabs: "see" (new or changed by the store), "accepted" (accepted or
     * sent, the by-date list) and "archive" (cancelled).
     */
    static final Map<String, Set<Integer>> CUSTOMER_TABS = Map.of("see", Set.of(1, 6), "accepted", Set.of(2, 3),
            "archive", Set.of(4, 5));

    private ShopRoutes() {
    }

    static void register(StubServer s) {
        Db db = s.db;

        // ---- public store side ----------------------------------------------------------------
        s.route("GET", "/store", r -> {
            long cat = r.l("category_id", 0);
            String q = r.s("q", r.s("search", "")).trim();
            boolean discount = Set.of("1", "true").contains(r.s("discount", "0"));
            boolean sortDiscount = Set.of("1", "true").contains(r.s("sort_discount", "0"));
            double lat = r.d("lat", r.d("latitude", Double.NaN)), lng = r.d("lng", r.d("longitude", Double.NaN));
            List<ObjectNode> stores = db.where("stores", st -> st.path("status").asInt() == 1
                    && (cat <= 0 || db.inCategory(st.path("category_id").asLong(), cat))
                    && (q.isEmpty() || J.s(st, "name").contains(q) || J.s(st, "comment").contains(q))
                    && (!discount || topDiscount(st) > 0));
            if (!Double.isNaN(lat) && !Double.isNaN(lng))
                stores.sort(Comparator.comparingDouble(st -> distance(lat, lng, st.path("latitude").asDouble(), st.path("longitude").asDouble())));
            if (sortDiscount) stores.sort(Comparator.comparingLong(st -> -topDiscount(st)));
            List<ObjectNode> items = new ArrayList<>();
            for (ObjectNode st : stores) items.add(storeListJson(db, st));
            return StubServer.page(r, items);
        });
        s.route("GET", "/store/{id}", r -> storeJson(db, viewed(db.need("stores", r.id("id"), "فروشگاه یافت نشد")), r.caller));
        s.route("GET", "/store/slug/{slug}", r -> {
            for (ObjectNode st : db.where("stores", st -> J.s(st, "slug").equals(r.s("slug"))))
                return storeJson(db, viewed(st), r.caller);
            throw err(404, "فروشگاه یافت نشد");
        });
        s.route("POST", "/store/{id}/favorite", r -> {
            long id = db.need("stores", r.id("id"), "فروشگاه یافت نشد").get("id").asLong();
            if (!J.containsId(r.user().get("favorites"), id)) J.arr(r.user(), "favorites").add(id);
            return msg("فروشگاه به علاقه‌مندی‌ها افزوده شد");
        });
        s.route("DELETE", "/store/{id}/favorite", r -> {
            J.removeId(J.arr(r.user(), "favorites"), r.id("id"));
            return msg("فروشگاه از علاقه‌مندی‌ها حذف شد");
        });
        s.route("GET", "/store/favorite", r -> {
            ArrayNode out = J.OM.createArrayNode();
            for (long id : J.ids(r.user().get("favorites"))) {
                ObjectNode st = db.get("stores", id);
                if (st != null) out.add(J.o("store_id", String.valueOf(id), "store", J.o("id", id, "name", J.s(st, "name"), "slug", J.s(st, "slug"))));
            }
            return out;
        });
        s.route("GET", "/store/related", r -> {
            long uid = r.uid();
            return J.a(db.where("stores", st -> st.path("owner_id").asLong() == uid), st -> J.o("id", st.get("id").asLong(), "name", J.s(st, "name")));
        });
        s.route("GET", "/store/{id}/checkout-info", r -> {
            long uid = r.uid();
            ObjectNode st = db.need("stores", r.id("id"), "فروشگاه یافت نشد");
            ArrayNode addresses = J.OM.createArrayNode();
            for (ObjectNode a : db.where("addresses", a -> a.path("user_id").asLong() == uid))
                addresses.add(J.o("id", a.get("id").asLong(), "address_title", J.s(a, "address_title"), "receiver_address",
                        J.s(a, "receiver_address"), "latitude", a.path("latitude").asDouble(), "longitude", a.path("longitude").asDouble()));
            ArrayNode methods = J.OM.createArrayNode();
            for (ObjectNode m : paymentMethods(db, st)) methods.add(J.o("id", m.get("id").asLong(), "method", J.s(m, "value")));
            return J.o("cart_number", J.s(st.get("meta"), "cart_number"), "user_address", addresses, "store_payment_method", methods);
        });

        // ---- the customer's orders ----------------------------------------------------------
        s.route("POST", "/store/order", r -> addOrder(db, r));
        s.route("GET", "/store/order", r -> {
            long uid = r.uid();
            Set<Integer> statuses = CUSTOMER_TABS.get(r.s("status", ""));
            // current_date in the Jalali form the delivery dates have, as OrderListAdapter reads both.
            return StubServer.page(r, orderList(db, db.newest("orders", o -> o.path("user_id").asLong() == uid
                    && (statuses == null || statuses.contains(o.path("status").asInt()))))).put("current_date", J.nowJalali());
        });
        s.route("GET", "/store/order/by-date", r -> {
            long uid = r.uid();
            String date = r.s("date", "");
            Map<String, List<ObjectNode>> days = new LinkedHashMap<>();
            for (ObjectNode o : db.newest("orders", o -> o.path("user_id").asLong() == uid && J.s(o, "delivery_date").startsWith(date)
                    && CUSTOMER_TABS.get("accepted").contains(o.path("status").asInt())))
                days.computeIfAbsent(day(o), k -> new ArrayList<>()).add(o);
            ArrayNode out = J.OM.createArrayNode();
            days.forEach((title, list) -> out.add(J.o("title", title, "orders", J.a(orderList(db, list)))));
            return out;
        });
        s.route("GET", "/store/order/{id}", r -> {
            ObjectNode o = customerOrder(db, r);
            ObjectNode n = orderCore(db, o);
            n.put("created_at", J.s(o, "created_at"));
            n.put("current_time", J.now());
            return n;
        });
        s.route("POST", "/store/order/{id}/cancel", r -> {
            ObjectNode o = customerOrder(db, r);
            if (!OPEN.contains(o.path("status").asInt())) throw err(422, "این سفارش دیگر قابل لغو نیست");
            o.put("status", 4);
            ObjectNode inv = db.openInvoice("ORDER", o.get("id").asLong());
            if (inv != null) db.delete("invoices", inv.get("id").asLong());
            ObjectNode st = db.get("stores", o.path("store_id").asLong());
            tellStore(db, st, "ORDER_CANCEL_SHOP_MANAGER", "ORDER_CANCEL_SELLER_USER", "لغو سفارش",
                    "سفارش شماره " + o.get("id").asLong() + " را مشتری لغو کرد", o);
            return msg("سفارش شما لغو شد");
        });
        s.route("POST", "/store/order/{id}/payment-info", r -> {
            ObjectNode o = customerOrder(db, r);
            String code = AccountRoutes.first(r, "transaction_code", "payment_tracking", "code");
            if (code.isEmpty()) throw err(422, "شماره پیگیری پرداخت را وارد کنید");
            J.obj(o, "meta").put("payment_tracking", code);
            ObjectNode st = db.get("stores", o.path("store_id").asLong());
            tellStore(db, st, "ORDER", "ORDER", "اطلاعات پرداخت", "مشتری شماره پیگیری پرداخت سفارش " + o.get("id").asLong() + " را فرستاد", o);
            return msg("شماره پیگیری پرداخت ثبت شد");
        });
        s.route("GET", "/store/order/{id}/can-rate", r -> {
            ObjectNode o = customerOrder(db, r);
            boolean can = o.path("status").asInt() == 3 && !o.has("rate");
            return J.o("can_rate", can, "message", can ? "می‌توانید به این سفارش امتیاز دهید" : "امتیازدهی به این سفارش ممکن نیست");
        });
        s.route("POST", "/store/order/{id}/rate", r -> {
            ObjectNode o = customerOrder(db, r);
            if (o.path("status").asInt() != 3 || o.has("rate")) throw err(422, "امتیازدهی به این سفارش ممکن نیست");
            long rate = r.l("rate", 0), price = r.l("price", rate);
            if (rate < 1 || rate > 5) throw err(422, "امتیاز باید از ۱ تا ۵ باشد");
            price = Math.max(1, Math.min(5, price));
            o.put("rate", rate).put("price_rate", price);
            ObjectNode st = db.get("stores", o.path("store_id").asLong());
            if (st != null) J.arr(st, "rated_orders").add(J.o("order_id", o.get("id").asLong(), "rate", rate, "price", price));
            return msg("امتیاز شما ثبت شد");
        });

        // ---- store admin ----------------------------------------------------------------------
        s.route("GET", "/shop-manager/stores", r -> {
            long uid = r.uid();
            return J.a(db.where("stores", st -> st.path("owner_id").asLong() == uid), st -> myStoreListJson(db, st));
        });
        s.route("GET", "/seller-user/stores", r -> {
            long uid = r.uid();
            return J.a(db.where("stores", st -> J.containsId(st.get("sellers"), uid)), st -> myStoreListJson(db, st));
        });
        s.route("GET", "/shop-manager/store/{id}", r -> myStoreJson(db, managed(db, r, r.id("id"))));
        s.route("GET", "/seller-user/store/{id}", r -> {
            ObjectNode st = managed(db, r, r.id("id"));
            return J.o("id", st.get("id").asLong(), "name", J.s(st, "name"), "category_id", J.s(st, "category_id"),
                    "type", J.s(st, "type"), "product", productTree(db, st, 0, true));
        });
        s.route("GET", "/require-data/add-store", r -> J.o("contract_duration", db.seed.get("contract_durations"),
                "service_area_limit", serviceAreaLimits(db)));
        s.route("GET", "/require-data/add-store-rules", r -> J.o("rules", db.seed.path("rules").asText(),
                "service_area_limit", serviceAreaLimits(db), "contract_duration", db.seed.get("contract_durations"),
                "payment_method", db.seed.get("payment_methods")));
        s.route("POST", "/shop-manager/store-price", r -> {
            r.user();
            ObjectNode meta = J.o();
            J.mergeMeta(meta, r.j("meta"));
            return J.o("price", String.valueOf(storePrice(db, r.l("category_id", 0), J.s(meta, "duration", J.s(meta, "contract_duration", "12")),
                    r.l("related_business_card_id", 0))));
        });
        s.route("POST", "/shop-manager/generate-contract", r -> {
            r.user();
            String text = db.seed.path("contract_store").asText();
            ObjectNode category = db.storeCategory(r.l("store_category", 0));
            for (String k : new String[]{"full_name", "store_name", "store_category", "contract_type", "contract_duration", "global_service_area"})
                text = text.replace("{" + k + "}", k.equals("store_category") && category != null ? J.s(category, "name") : r.s(k, "-"));
            return J.o("contract", text);
        });
        s.route("POST", "/shop-manager/add-store", r -> addStore(db, r));
        s.route("POST", "/shop-manager/store-image", r -> {
            long uid = r.uid();
            Req.Upload up = r.files.containsKey("store_image") ? r.files.get("store_image") : r.file();
            if (up == null || up.data().length == 0) throw err(422, "تصویری ارسال نشده است");
            String name = up.filename() == null || up.filename().isBlank() ? "store_image.jpg" : up.filename();
            db.keepUpload(uid, up, "store_image.jpg");
            long storeId = r.l("store_id", 0);
            if (storeId > 0) {
                ObjectNode st = managed(db, r, storeId);
                db.images.put("store-image/" + storeId + "/" + name, up.data());
                J.obj(st, "meta").put("store_image", name);
            }
            return J.o("image_name", name, "message", "تصویر فروشگاه ذخیره شد");
        });
        for (String kind : new String[]{"product", "minimal", "info", "seller-user", "times", "tools"})
            s.route("POST", "/shop-manager/update-store-" + kind, r -> {
                updateStore(db, r, kind, managed(db, r, r.id("store_id")));
                return msg("تغییرات فروشگاه ذخیره شد");
            });
        s.route("POST", "/shop-manager/check-seller-number", r -> {
            r.user();
            ObjectNode u = db.userByMobile(AccountRoutes.mobile(r));
            boolean valid = u != null && u.path("active").asBoolean();
            return J.o("valid", valid, "user_id", valid ? u.get("id").asLong() : 0,
                    "message", valid ? db.displayName(u) : "کاربری با این شماره ثبت‌نام نکرده است");
        });
        s.route("POST", "/shop-manager/store-gallery-image", r -> {
            ObjectNode st = managed(db, r, r.id("store_id"));
            Req.Upload up = r.file();
            if (up == null || up.data().length == 0) throw err(422, "تصویری ارسال نشده است");
            ObjectNode g = db.insert("gallery", J.o("store_id", st.get("id").asLong(), "image_name", up.filename(),
                    "priority", db.where("gallery", x -> x.path("store_id").asLong() == st.get("id").asLong()).size() + 1));
            db.images.put("get-store-gallery-image/" + g.get("id").asLong(), up.data());
            return J.o("id", g.get("id").asLong(), "message", "تصویر به گالری افزوده شد");
        });
        s.route("DELETE", "/shop-manager/store-gallery-image/{id}", r -> {
            ObjectNode g = db.need("gallery", r.id("id"), "تصویر یافت نشد");
            managed(db, r, g.path("store_id").asLong());
            db.delete("gallery", g.get("id").asLong());
            db.images.remove("get-store-gallery-image/" + g.get("id").asLong());
            return msg("تصویر از گالری حذف شد");
        });
        s.route("GET", "/shop-manager/available-products", r -> {
            // The app asks here for its sellers' stores too: the owner may insert, a seller request.
            ObjectNode st = db.need("stores", r.id("store_id"), "فروشگاه یافت نشد");
            boolean owner = st.path("owner_id").asLong() == r.uid();
            if (!owner && !J.containsId(st.get("sellers"), r.uid())) throw err(404, "این فروشگاه در اختیار شما نیست");
            long root = db.rootCategory(r.l("category_id", st.path("category_id").asLong()));
            return J.o("products", availableTree(db, st, root, 0), "can_insert_product", owner, "can_request_product", !owner);
        });
        s.roleRoute("POST", "/add-new-product", r -> addProduct(db, r, true));
        s.roleRoute("POST", "/request-add-new-product", r -> addProduct(db, r, false));
        s.roleRoute("POST", "/request-add-new-product-image", r -> {
            long uid = r.uid();
            Req.Upload up = r.files.containsKey("image_name") ? r.files.get("image_name") : r.file();
            if (up == null || up.data().length == 0) throw err(422, "تصویری ارسال نشده است");
            db.keepUpload(uid, up, r.s("name"), "image_name.jpg");
            return J.o("image_name", up.filename(), "message", "تصویر کالا دریافت شد");
        });
        s.route("POST", "/shop-manager/request-product", r -> {
            ObjectNode st = managed(db, r, r.id("store_id"));
            ObjectNode req = db.insert("product_requests", J.o("store_id", st.get("id").asLong(), "category_id", r.l("category_id", 0),
                    "name", r.need("name", "نام کالا را وارد کنید"), "brand", r.s("brand", ""), "status", "0"));
            return J.o("id", req.get("id").asLong(), "store_id", J.s(req, "store_id"), "category_id", J.s(req, "category_id"),
                    "name", J.s(req, "name"), "brand", J.s(req, "brand"), "status", "0", "created_at", J.s(req, "created_at"),
                    "message", "درخواست افزودن کالا ثبت شد");
        });

        // ---- the store's orders (shop-manager and seller-user) --------------------------------
        s.roleRoute("GET", "/store-order-list-see", r -> storeOrderPage(db, r, Set.of(1)));
        s.roleRoute("GET", "/store-order-list-archive", r -> storeOrderPage(db, r, Set.of(3, 4, 5)));
        s.roleRoute("GET", "/store-order-list-do", r -> {
            ObjectNode st = managed(db, r, r.id("store_id"));
            Map<String, List<ObjectNode>> days = new LinkedHashMap<>();
            List<ObjectNode> todo = storeOrders(db, st, Set.of(2, 6));
            todo.sort(Comparator.comparing(o -> J.s(o, "delivery_date")));
            for (ObjectNode o : todo) days.computeIfAbsent(day(o), k -> new ArrayList<>()).add(o);
            ArrayNode out = J.OM.createArrayNode();
            days.forEach((title, list) -> out.add(J.o("title", title, "orders", J.a(list, o -> storeOrderListJson(o)))));
            return J.o("days", out, "description", todo.isEmpty() ? "سفارشی برای آماده‌سازی نیست" : todo.size() + " سفارش برای آماده‌سازی",
                    "current_date", J.now());
        });
        s.roleRoute("GET", "/store-order/{orderId}", r -> {
            ObjectNode o = storeOrder(db, r);
            if (o.path("status").asInt() == 1) o.put("seen", true);
            ObjectNode n = orderCore(db, o);
            ObjectNode u = db.get("users", o.path("user_id").asLong());
            n.put("current_date", J.now());
            n.put("can_modification_order", Set.of(1, 6).contains(o.path("status").asInt()));
            n.set("user", J.o("id", u.get("id").asLong(), "full_name", J.s(u, "full_name"), "user_name", J.s(u, "mobile"),
                    "subscription_user", J.o("subscription_code", "U" + (1000 + u.get("id").asLong()))));
            for (JsonNode item : n.get("order_item")) ((ObjectNode) item).put("can_modification_quantity", true);
            return n;
        });
        s.roleRoute("POST", "/store-order-management", r -> {
            ObjectNode o = storeOrder(db, r);
            if (!Set.of(1, 6).contains(o.path("status").asInt())) throw err(422, "این سفارش دیگر قابل تغییر نیست");
            boolean changed = false;
            for (JsonNode change : r.j("order_item")) {
                ObjectNode item = item(o, change.path("id").asLong());
                if (item == null) throw err(422, "قلم سفارش یافت نشد");
                String status = J.s(change, "status", "1");
                item.put("status", status);
                changed |= !status.equals("1");
                if (change.has("modification_quantity")) {
                    double q = change.get("modification_quantity").asDouble();
                    if (q != item.path("quantity").asDouble()) {
                        J.obj(item, "meta").put("modification_quantity", J.metaText(change.get("modification_quantity")));
                        changed = true;
                    }
                }
            }
            String price = r.s("modification_price", "0");
            if (!price.isBlank() && !price.equals("0")) {
                o.put("modification_price", price);
                changed = true;
            }
            if (!r.s("comment", "").isBlank()) J.obj(o, "meta").put("seller_accept_comment", r.s("comment"));
            o.put("status", changed ? 6 : 2).put("seen", true);
            db.notify(o.path("user_id").asLong(), changed ? "ORDER_REVIEW" : "ORDER_ACCEPT", changed ? "تغییر سفارش" : "تایید سفارش",
                    "سفارش شماره " + o.get("id").asLong() + (changed ? " با تغییر تایید شد" : " تایید شد"),
                    "store_id", o.path("store_id").asLong(), "order_id", o.get("id").asLong());
            return msg(changed ? "تغییرات سفارش ثبت شد" : "سفارش تایید شد");
        });
        s.roleRoute("POST", "/store-order-send", r -> {
            ObjectNode o = storeOrder(db, r);
            if (!OPEN.contains(o.path("status").asInt())) throw err(422, "این سفارش قابل ارسال نیست");
            if (!r.s("comment", "").isBlank()) J.obj(o, "meta").put("seller_send_comment", r.s("comment"));
            for (JsonNode change : r.j("order_item")) {
                ObjectNode item = item(o, change.path("id").asLong());
                if (item != null && change.has("status")) item.put("status", J.s(change, "status"));
            }
            o.put("status", 3).put("seen", true);
            db.notify(o.path("user_id").asLong(), "ORDER_SEND", "ارسال سفارش", "سفارش شماره " + o.get("id").asLong() + " ارسال شد",
                    "store_id", o.path("store_id").asLong(), "order_id", o.get("id").asLong());
            return msg("سفارش ارسال شد");
        });
        s.roleRoute("POST", "/store-order-cancel", r -> {
            ObjectNode o = storeOrder(db, r);
            if (!OPEN.contains(o.path("status").asInt())) throw err(422, "این سفارش دیگر قابل لغو نیست");
            if (!r.s("comment", "").isBlank()) J.obj(o, "meta").put("seller_cancel_comment", r.s("comment"));
            o.put("status", 5).put("seen", true);
            ObjectNode inv = db.openInvoice("ORDER", o.get("id").asLong());
            if (inv != null) db.delete("invoices", inv.get("id").asLong());
            db.notify(o.path("user_id").asLong(), "ORDER_CANCEL", "لغو سفارش", "فروشگاه سفارش شماره " + o.get("id").asLong() + " را لغو کرد",
                    "store_id", o.path("store_id").asLong(), "order_id", o.get("id").asLong());
            return msg("سفارش لغو شد");
        });

        // ---- invoices ---------------------------------------------------------------------------
        s.route("GET", "/invoice", r -> invoicePage(db, r, null));
        s.route("GET", "/invoice/paid", r -> invoicePage(db, r, true));
        s.route("GET", "/invoice/need-pay", r -> invoicePage(db, r, false));
        s.route("DELETE", "/invoice/{id}", r -> {
            ObjectNode inv = db.need("invoices", r.id("id"), "صورتحساب یافت نشد");
            if (inv.path("user_id").asLong() != r.uid()) throw err(404, "صورتحساب یافت نشد");
            if (inv.path("paid").asBoolean()) throw err(422, "صورتحساب پرداخت‌شده حذف نمی‌شود");
            db.delete("invoices", inv.get("id").asLong());
            return msg("صورتحساب حذف شد");
        });
        s.roleRoute("GET", "/invoice", r -> {
            ObjectNode st = managed(db, r, r.id("store_id"));
            long id = st.get("id").asLong();
            return StubServer.page(r, J.list(J.a(db.newest("invoices", i -> i.path("store_id").asLong() == id), db::invoiceJson)));
        });
    }

    // ---- seed ---------------------------------------------------------------------------------

    /** Turns a seed store (owner mobile, products with prices) into a stored store. */
    static void seedStore(Db db, ObjectNode s) {
        ObjectNode owner = db.userByMobile(J.s(s, "owner"));
        JsonNode products = s.remove("products");
        JsonNode gallery = s.remove("gallery");
        s.remove("owner");
        s.put("owner_id", owner.get("id").asLong());
        s.put("expires_at", LocalDateTime.now().plusDays(s.path("expires_in_days").asLong(365)).format(J.TS));
        s.remove("expires_in_days");
        ObjectNode st = db.insert("stores", withDefaults(s));
        for (JsonNode p : products)
            putStoreProduct(db, st, p.path("product_id").asLong(), p.path("brand_id").asLong(), p.path("price").asLong(), "1", null, owner.get("id").asLong());
        // Seeded gallery images have no bytes: they are served as placeholders.
        int priority = 0;
        if (gallery != null)
            for (JsonNode name : gallery)
                db.insert("gallery", J.o("store_id", st.get("id").asLong(), "image_name", name.asText(), "priority", ++priority));
    }

    private static ObjectNode withDefaults(ObjectNode s) {
        for (String k : new String[]{"sellers", "pending_sellers", "service_area", "open_close_time", "holiday"})
            if (!s.has(k)) s.putArray(k);
        for (String k : new String[]{"meta", "category_discount"}) if (!s.has(k)) s.putObject(k);
        if (!s.has("status")) s.put("status", 1);
        s.put("last_active", J.now());
        return s;
    }

    // ---- store admin work -------------------------------------------------------------------

    /** The store, if the caller owns it or (on a seller-user path) sells in it; else a 404. */
    static ObjectNode managed(Db db, Req r, long storeId) {
        long uid = r.uid();
        ObjectNode st = db.need("stores", storeId, "فروشگاه یافت نشد");
        boolean seller = r.path.contains("/seller-user/") && J.containsId(st.get("sellers"), uid);
        if (st.path("owner_id").asLong() != uid && !seller) throw err(404, "این فروشگاه در اختیار شما نیست");
        return st;
    }

    private static ObjectNode addStore(Db db, Req r) {
        long uid = r.uid();
        String name = r.need("name", "نام فروشگاه را وارد کنید");
        long cat = r.l("category_id", 0);
        if (db.storeCategory(cat) == null) throw err(422, "دسته فروشگاه را انتخاب کنید");
        long loc = r.l("location_id", 0);
        if (db.seedById("locations", loc) == null) throw err(422, "شهر فروشگاه را انتخاب کنید");
        ObjectNode st = db.insert("stores", withDefaults(J.o("owner_id", uid, "name", name, "category_id", cat, "location_id", loc,
                "type", r.s("type", J.s(db.storeCategory(cat), "type", "1")), "address", r.s("address", ""), "phone", r.s("phone", ""),
                "mobile", r.s("mobile", ""), "comment", r.s("comment", ""), "latitude", r.d("latitude", 0), "longitude", r.d("longitude", 0),
                "delivery_delay", r.s("delivery_delay", "0"), "min_order_price", r.l("min_order_price", 0),
                "transfer_cost", r.l("transfer_cost", 0), "no_delivery", r.l("no_delivery", 0),
                "related_business_card_id", r.l("related_business_card_id", 0))));
        long id = st.get("id").asLong();
        st.put("slug", "store-" + id);
        st.putArray("service_area").add(loc);
        if (r.j("open_close_time").isArray()) st.set("open_close_time", openCloseTimes(r.j("open_close_time")));
        if (r.j("holiday_date").isArray()) st.set("holiday", holidays(r.j("holiday_date")));
        applyMeta(db, st, uid, r.j("meta"));
        if (!st.get("meta").has("payment_method")) J.obj(st, "meta").put("payment_method", "3");
        st.put("expires_at", LocalDateTime.now().plusMonths(Math.max(1, parseLong(J.s(st.get("meta"), "contract_duration", "12"), 12))).format(J.TS));
        inviteSellers(db, st, J.list(r.j("seller_user")));
        long price = storePrice(db, cat, J.s(st.get("meta"), "contract_duration", "12"), st.path("related_business_card_id").asLong());
        ObjectNode inv = db.invoice(uid, "STORE", id, id, name, price);
        return J.o("id", id, "invoice_id", inv.get("id").asLong(), "price", String.valueOf(price), "message", "فروشگاه شما ثبت شد");
    }

    /** Merges meta and attaches a pending store_image upload under the name the meta gives. */
    private static void applyMeta(Db db, ObjectNode st, long uid, JsonNode meta) {
        ObjectNode m = J.obj(st, "meta");
        J.mergeMeta(m, meta);
        String image = J.s(m, "store_image");
        if (!image.isEmpty()) db.attach(uid, "store-image/" + st.get("id").asLong() + "/" + image, image, "store_image", "store_image.jpg");
    }

    private static void updateStore(Db db, Req r, String kind, ObjectNode st) {
        long uid = r.uid();
        switch (kind) {
            case "product" -> {
                for (ObjectNode p : J.list(r.j("products"))) {
                    long pid = p.path("product_id").asLong(), brand = p.path("brand_id").asLong();
                    if (pid == 0 && p.has("product_price_taxonomy_id")) {
                        pid = p.get("product_price_taxonomy_id").asLong() / 1000;
                        brand = p.get("product_price_taxonomy_id").asLong() % 1000;
                    }
                    if (db.get("products", pid) == null) throw err(422, "کالای شماره " + pid + " در فهرست کالاها نیست");
                    putStoreProduct(db, st, pid, brand, p.path("last_price").asLong(), J.s(p, "status", "1"), p.get("meta"), uid);
                }
                for (ObjectNode d : J.list(r.j("category_discount"))) {
                    long discount = d.path("discount").asLong();
                    if (discount < 0 || discount > 100) throw err(422, "درصد تخفیف باید از ۰ تا ۱۰۰ باشد");
                    if (discount == 0) J.obj(st, "category_discount").remove(J.s(d, "category_id"));
                    else J.obj(st, "category_discount").put(J.s(d, "category_id"), discount);
                }
            }
            case "minimal" -> {
                for (String k : new String[]{"min_order_price", "transfer_cost", "no_delivery"})
                    if (r.s(k) != null) st.put(k, r.l(k, 0));
                if (r.s("delivery_delay") != null) st.put("delivery_delay", r.s("delivery_delay"));
                applyMeta(db, st, uid, r.j("meta"));
            }
            case "info" -> {
                for (String k : new String[]{"comment", "mobile", "phone", "name", "address"})
                    if (r.s(k) != null) st.put(k, r.s(k));
                applyMeta(db, st, uid, r.j("meta"));
            }
            case "seller-user" -> {
                List<ObjectNode> wanted = J.list(r.j("seller_user"));
                for (String list : new String[]{"sellers", "pending_sellers"}) {
                    ArrayNode ids = J.arr(st, list);
                    for (long id : J.ids(ids.deepCopy()))
                        if (wanted.stream().noneMatch(w -> w.path("id").asLong() == id)) J.removeId(ids, id);
                }
                inviteSellers(db, st, wanted);
            }
            case "times" -> {
                if (r.j("open_close_time").isArray()) st.set("open_close_time", openCloseTimes(r.j("open_close_time")));
                if (r.j("holiday_date").isArray()) st.set("holiday", holidays(r.j("holiday_date")));
                applyMeta(db, st, uid, r.j("meta"));
            }
            case "tools" -> {
                ArrayNode area = J.OM.createArrayNode();
                for (long loc : J.ids(r.j("service_area"))) {
                    if (db.seedById("locations", loc) == null) throw err(422, "محدوده خدمت‌رسانی نامعتبر است");
                    area.add(loc);
                }
                long limit = serviceAreaLimit(db, st);
                if (limit > 0 && area.size() > limit) throw err(422, "حداکثر " + limit + " محدوده خدمت‌رسانی مجاز است");
                st.set("service_area", area);
            }
            default -> throw err(404, "آدرس درخواست‌شده یافت نشد");
        }
    }

    /**
     * Opening hours as "HH:mm" (the app sends "9:0"); each range must close after it opens (a close
     * of 00:00 is the end of the day) and ranges may touch but not overlap; else a 422.
     */
    static ArrayNode openCloseTimes(JsonNode list) {
        ArrayNode out = J.OM.createArrayNode();
        List<int[]> ranges = new ArrayList<>();
        for (JsonNode t : list) {
            int open = minutes(J.s(t, "open_time")), close = minutes(J.s(t, "close_time"));
            int end = close == 0 ? 24 * 60 : close;
            if (end < open) throw err(422, "ساعت پایان کار باید بعد از ساعت آغاز آن باشد");
            for (int[] other : ranges)
                if (open < other[1] && other[0] < end) throw err(422, "بازه‌های ساعت کاری همپوشانی دارند");
            ranges.add(new int[]{open, end});
            out.add(J.o("open_time", String.format("%02d:%02d", open / 60, open % 60),
                    "close_time", String.format("%02d:%02d", close / 60, close % 60)));
        }
        return out;
    }

    private static int minutes(String time) {
        String[] hm = time.trim().split(":");
        try {
            int h = Integer.parseInt(hm[0]), m = hm.length > 1 ? Integer.parseInt(hm[1]) : 0;
            if (h >= 0 && h < 24 && m >= 0 && m < 60) return h * 60 + m;
        } catch (NumberFormatException ignored) {
        }
        throw err(422, "ساعت کاری نامعتبر است");
    }

    /**
     * Holiday ranges (Jalali "yyyy-MM-dd HH:mm:ss" as the app sends them) kept and answered as
     * "yyyy/MM/dd  HH:mm", the form the app reads; each must end after it starts and ranges may
     * not overlap; else a 422.
     */
    static ArrayNode holidays(JsonNode list) {
        ArrayNode out = J.OM.createArrayNode();
        List<String[]> ranges = new ArrayList<>();
        for (JsonNode h : list) {
            String start = holidayTime(J.s(h, "start_holiday")), end = holidayTime(J.s(h, "end_holiday"));
            if (end.compareTo(start) <= 0) throw err(422, "پایان تعطیلی باید بعد از آغاز آن باشد");
            for (String[] other : ranges)
                if (start.compareTo(other[1]) < 0 && other[0].compareTo(end) < 0) throw err(422, "بازه‌های تعطیلی همپوشانی دارند");
            ranges.add(new String[]{start, end});
            out.add(J.o("start_holiday", start, "end_holiday", end));
        }
        return out;
    }

    private static String holidayTime(String value) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})\\s+(\\d{1,2}):(\\d{1,2})(:\\d{1,2})?")
                .matcher(value.trim());
        if (!m.matches()) throw err(422, "تاریخ تعطیلی نامعتبر است");
        return String.format("%s/%02d/%02d  %02d:%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
    }

    /** Sends a BE_SELLER_USER invitation to each listed user who is neither seller nor invited. */
    private static void inviteSellers(Db db, ObjectNode st, List<ObjectNode> users) {
        for (ObjectNode w : users) {
            long id = w.path("id").asLong();
            ObjectNode u = db.get("users", id);
            if (u == null) throw err(422, "کاربر فروشنده یافت نشد");
            if (J.containsId(st.get("sellers"), id) || J.containsId(st.get("pending_sellers"), id) || id == st.path("owner_id").asLong())
                continue;
            J.arr(st, "pending_sellers").add(id);
            db.notify(id, "BE_SELLER_USER", "دعوت به فروشندگی", "فروشگاه " + J.s(st, "name") + " شما را به فروشندگی دعوت کرده است",
                    "store_id", st.get("id").asLong());
        }
    }

    /** A paid extension invoice (one that names its months) moves the store's contract end on. */
    static void paid(Db db, ObjectNode inv) {
        ObjectNode st = db.get("stores", inv.path("related_id").asLong());
        if (st == null || !inv.has("months")) return;
        LocalDateTime end = LocalDateTime.parse(J.s(st, "expires_at", J.now()), J.TS);
        if (end.isBefore(LocalDateTime.now())) end = LocalDateTime.now();
        st.put("expires_at", end.plusMonths(inv.path("months").asLong()).format(J.TS));
    }

    static long storePrice(Db db, long category, String months, long relatedCard) {
        ObjectNode c = db.storeCategory(category);
        if (c == null) throw err(422, "دسته فروشگاه را انتخاب کنید");
        long monthly = db.seed.path("prices").path("store_month").path(J.s(c, "type", "1")).asLong(100000);
        long m = Math.max(1, parseLong(months, 12));
        long price = monthly * m;
        return relatedCard > 0 ? price * 9 / 10 : price;
    }

    /**
     * The limit (type, contract type, service areas) of every store category: a category has its
     * top-level category's limit, since the app looks a picked category up by its own id.
     */
    static ArrayNode serviceAreaLimits(Db db) {
        ArrayNode out = J.OM.createArrayNode();
        for (ObjectNode c : db.seedList("store_categories"))
            for (ObjectNode l : db.seedList("service_area_limits"))
                if (l.path("category").asLong() == db.rootCategory(c.path("id").asLong()))
                    out.add(l.deepCopy().put("category", c.path("id").asLong()));
        return out;
    }

    private static long serviceAreaLimit(Db db, ObjectNode st) {
        long root = db.rootCategory(st.path("category_id").asLong());
        for (ObjectNode l : db.seedList("service_area_limits")) if (l.path("category").asLong() == root) return l.path("limit").asLong();
        return 0;
    }

    /** Adds or changes the store's price for a product and brand; status "0" hides it. */
    static void putStoreProduct(Db db, ObjectNode st, long productId, long brandId, long price, String status, JsonNode meta, long uid) {
        ObjectNode product = db.get("products", productId);
        long storeId = st.get("id").asLong();
        List<ObjectNode> found = db.where("store_products", p -> p.path("store_id").asLong() == storeId
                && p.path("product_id").asLong() == productId && p.path("brand_id").asLong() == brandId);
        ObjectNode sp = found.isEmpty() ? db.insert("store_products", J.o("store_id", storeId, "product_id", productId,
                "brand_id", brandId, "category_id", product.path("category_id").asLong(), "meta", J.o())) : found.get(0);
        if (price > 0 && price != sp.path("last_price").asLong()) sp.put("last_price_update", J.now());
        if (price > 0) sp.put("last_price", price);
        if (price <= 0 && !sp.has("last_price")) throw err(422, "قیمت کالا را وارد کنید");
        sp.put("status", status).put("last_change_price_user_id", uid);
        if (meta != null) J.mergeMeta(J.obj(sp, "meta"), meta);
    }

    private static ArrayNode addProduct(Db db, Req r, boolean insert) {
        long uid = r.uid();
        ObjectNode st = managed(db, r, r.id("store_id"));
        String name = r.need("name", "نام کالا را وارد کنید");
        List<ObjectNode> prices = J.list(r.j("price"));
        if (prices.isEmpty()) throw err(422, "دست‌کم یک قیمت برای کالا وارد کنید");
        long cat = prices.get(0).path("category_id").asLong();
        ObjectNode pc = db.seedById("product_categories", cat);
        long root = db.rootCategory(st.path("category_id").asLong());
        if (pc == null || pc.path("store_category_id").asLong() != root) throw err(422, "دسته کالا را انتخاب کنید");
        ArrayNode priceList = J.OM.createArrayNode();
        for (ObjectNode p : prices) priceList.add(J.o("brand_id", p.path("brand_id").asLong(), "price", p.path("price").asLong()));
        ObjectNode meta = J.o();
        J.mergeMeta(meta, r.j("meta"));
        ObjectNode product = db.insert("products", J.o("name", name, "category_id", cat, "store_category_id", root,
                "unit_weight", r.s("unit_weight", ""), "is_new", "1", "prices", priceList, "status", insert ? "1" : "0",
                "store_id", st.get("id").asLong(), "meta", meta));
        long pid = product.get("id").asLong();
        product.put("slug", "product-" + pid);
        String image = r.s("image_name", "");
        db.attach(uid, "store/product-image/" + pid, image, "image_name", "image_name.jpg");
        for (ObjectNode p : prices)
            if (p.path("price").asLong() > 0) putStoreProduct(db, st, pid, p.path("brand_id").asLong(), p.path("price").asLong(), "1", null, uid);
        ObjectNode node = categoryNode(db, pc);
        node.set("child", J.OM.createArrayNode());
        node.set("global_product", J.OM.createArrayNode().add(availableProductJson(db, product)));
        // The path from the top category down to the product's, one child on each level.
        for (ObjectNode c = db.seedById("product_categories", pc.path("parent_id").asLong()); c != null;
             c = db.seedById("product_categories", c.path("parent_id").asLong())) {
            ObjectNode up = categoryNode(db, c);
            up.set("child", J.OM.createArrayNode().add(node));
            up.set("global_product", J.OM.createArrayNode());
            node = up;
        }
        return J.OM.createArrayNode().add(node);
    }

    // ---- orders -----------------------------------------------------------------------------

    /** The effective unit price: a "discount_price" meta above zero wins over last_price. */
    static long price(ObjectNode sp) {
        long d = parseLong(J.s(sp.get("meta"), "discount_price"), 0);
        return d > 0 ? d : sp.path("last_price").asLong();
    }

    private static ObjectNode addOrder(Db db, Req r) {
        ObjectNode user = r.user();
        long uid = user.get("id").asLong();
        ObjectNode st = db.get("stores", r.l("store_id", -1));
        if (st == null || st.path("status").asInt() != 1) throw orderFailed("فروشگاه در دسترس نیست");
        List<ObjectNode> lines = J.list(r.j("order_item"));
        if (lines.isEmpty()) throw orderFailed("سبد خرید شما خالی است");
        ArrayNode items = J.OM.createArrayNode();
        long sum = 0;
        for (ObjectNode line : lines) {
            ObjectNode sp = db.get("store_products", line.path("store_product_id").asLong());
            if (sp == null || sp.path("store_id").asLong() != st.get("id").asLong() || !J.s(sp, "status").equals("1"))
                throw orderFailed("برخی کالاهای سبد در این فروشگاه موجود نیست");
            double q = line.path("quantity").asDouble();
            if (q <= 0) throw orderFailed("تعداد کالا نامعتبر است");
            long unit = price(sp);
            if (line.has("last_price") && line.get("last_price").asLong() > 0 && line.get("last_price").asLong() != unit)
                throw orderFailed("قیمت برخی کالاها تغییر کرده است؛ سبد خرید را دوباره ببینید");
            sum += Math.round(unit * q);
            items.add(J.o("id", db.nextId("order_items"), "store_product_id", sp.get("id").asLong(), "quantity", q,
                    "price", unit, "status", "1", "meta", J.o()));
        }
        // delivery_type "0" is collecting at the store: no minimum, transfer cost or address.
        boolean toHome = !r.s("delivery_type", "").trim().equals("0");
        if (toHome && sum < st.path("min_order_price").asLong())
            throw orderFailed("مبلغ سفارش کمتر از حداقل سفارش فروشگاه (" + st.path("min_order_price").asLong() + " تومان) است");
        List<ObjectNode> methods = paymentMethods(db, st);
        String method = r.s("payment_method", "").isBlank() ? J.s(methods.get(0), "id") : r.s("payment_method").trim();
        if (methods.stream().noneMatch(m -> J.s(m, "id").equals(method))) throw orderFailed("این روش پرداخت در این فروشگاه پذیرفته نمی‌شود");
        ObjectNode address = J.o("id", 0, "address_title", r.s("address_title", ""), "receiver_address", r.s("receiver_address", ""),
                "latitude", r.d("latitude", 0), "longitude", r.d("longitude", 0));
        long addressId = toHome ? r.l("address_id", 0) : 0;
        if (addressId > 0) {
            ObjectNode a = db.get("addresses", addressId);
            if (a == null || a.path("user_id").asLong() != uid) throw orderFailed("نشانی انتخاب‌شده یافت نشد");
            address = J.o("id", addressId, "address_title", J.s(a, "address_title"), "receiver_address", J.s(a, "receiver_address"),
                    "latitude", a.path("latitude").asDouble(), "longitude", a.path("longitude").asDouble());
        }
        long transfer = !toHome || st.path("no_delivery").asInt() == 1 ? 0 : st.path("transfer_cost").asLong();
        ObjectNode o = db.insert("orders", J.o("user_id", uid, "store_id", st.get("id").asLong(), "status", 1, "items", items,
                "address_id", addressId, "address", address, "delivery_date", deliveryDate(r.s("delivery_date", "")),
                "delivery_type", r.s("delivery_type", ""), "payment_method", method, "comment", r.s("comment", ""),
                "amount", sum + transfer, "modification_price", "0", "parent_id", r.s("parent_id", "0"), "seen", false,
                "meta", J.o("invoice_comment", r.s("invoice_comment", ""))));
        long id = o.get("id").asLong();
        for (JsonNode item : items) ((ObjectNode) item).put("order_id", id);
        ObjectNode result = J.o("order_id", String.valueOf(id), "code", "20005", "amount", String.valueOf(sum + transfer),
                "message", "سفارش شما ثبت شد");
        if (method.equals("1")) {
            ObjectNode inv = db.invoice(uid, "ORDER", id, st.get("id").asLong(), J.s(st, "name"), sum + transfer);
            o.put("invoice_id", inv.get("id").asLong());
            result.put("invoice_id", inv.get("id").asLong());
        }
        tellStore(db, st, "ORDER_CREATE_SHOP_MANAGER", "ORDER_CREATE_SELLER_USER", "سفارش تازه",
                "سفارش شماره " + id + " از " + db.displayName(user) + " رسید", o);
        return result;
    }

    private static final List<String> JALALI_MONTHS = List.of("فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند");

    /**
     * The app sends the delivery time as it shows it ("27 آذر 1405 10:30", Jalali); orders keep it
     * as "yyyy-MM-dd HH:mm:ss", the form the store's screens read. Any other text is kept as sent.
     */
    static String deliveryDate(String sent) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}) (\\S+) (\\d{4}) (\\d{1,2}):(\\d{1,2})").matcher(sent.trim());
        if (!m.matches() || !JALALI_MONTHS.contains(m.group(2)))
            return sent;
        return String.format(java.util.Locale.US, "%s-%02d-%02d %02d:%02d:00", m.group(3), JALALI_MONTHS.indexOf(m.group(2)) + 1,
                Integer.parseInt(m.group(1)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
    }

    private static Req.ApiError orderFailed(String message) {
        return new Req.ApiError(422, "10007", message);
    }

    private static void tellStore(Db db, ObjectNode st, String ownerType, String sellerType, String title, String text, ObjectNode o) {
        if (st == null) return;
        db.notify(st.path("owner_id").asLong(), ownerType, title, text, "store_id", st.get("id").asLong(), "order_id", o.get("id").asLong());
        for (long seller : J.ids(st.get("sellers")))
            db.notify(seller, sellerType, title, text, "store_id", st.get("id").asLong(), "order_id", o.get("id").asLong());
    }

    private static ObjectNode customerOrder(Db db, Req r) {
        ObjectNode o = db.need("orders", r.id("id"), "سفارش یافت نشد");
        if (o.path("user_id").asLong() != r.uid()) throw err(404, "سفارش یافت نشد");
        return o;
    }

    /** The order named by {orderId} or order_id, checked against the caller's store. */
    private static ObjectNode storeOrder(Db db, Req r) {
        long id = r.l("orderId", r.l("order_id", r.l("id", -1)));
        ObjectNode o = db.need("orders", id, "سفارش یافت نشد");
        long storeId = r.l("store_id", o.path("store_id").asLong());
        if (storeId != o.path("store_id").asLong()) throw err(404, "سفارش یافت نشد");
        managed(db, r, storeId);
        return o;
    }

    private static ObjectNode item(ObjectNode o, long itemId) {
        for (ObjectNode i : J.list(o.get("items"))) if (i.path("id").asLong() == itemId) return i;
        return null;
    }

    private static List<ObjectNode> storeOrders(Db db, ObjectNode st, Set<Integer> statuses) {
        long id = st.get("id").asLong();
        return db.newest("orders", o -> o.path("store_id").asLong() == id && statuses.contains(o.path("status").asInt()));
    }

    private static ObjectNode storeOrderPage(Db db, Req r, Set<Integer> statuses) {
        ObjectNode st = managed(db, r, r.id("store_id"));
        return StubServer.page(r, J.list(J.a(storeOrders(db, st, statuses), ShopRoutes::storeOrderListJson)));
    }

    private static String day(ObjectNode o) {
        String d = J.s(o, "delivery_date");
        if (d.isEmpty()) d = J.s(o, "created_at");
        return d.length() >= 10 ? d.substring(0, 10) : d;
    }

    private static ObjectNode status(ObjectNode o) {
        int id = o.path("status").asInt();
        return J.o("id", id, "value", ORDER_STATUS.getOrDefault(id, ""));
    }

    static ObjectNode storeOrderListJson(ObjectNode o) {
        return J.o("id", o.get("id").asLong(), "amount", J.s(o, "amount"), "delivery_date", J.s(o, "delivery_date"),
                "parent_id", J.s(o, "parent_id", "0"), "parent_order", null, "status", status(o), "created_at", J.s(o, "created_at"));
    }

    private static List<ObjectNode> orderList(Db db, List<ObjectNode> orders) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : orders) {
            ObjectNode n = storeOrderListJson(o);
            ObjectNode st = db.get("stores", o.path("store_id").asLong());
            n.put("store_id", J.s(o, "store_id"));
            n.set("store", J.o("id", o.path("store_id").asLong(), "name", st == null ? "" : J.s(st, "name")));
            out.add(n);
        }
        return out;
    }

    /** The fields OrderSingleJson and StoreOrderJson share. */
    private static ObjectNode orderCore(Db db, ObjectNode o) {
        ObjectNode st = db.get("stores", o.path("store_id").asLong());
        ArrayNode items = J.OM.createArrayNode();
        for (ObjectNode i : J.list(o.get("items"))) {
            ObjectNode sp = db.get("store_products", i.path("store_product_id").asLong());
            ObjectNode product = sp == null ? null : db.get("products", sp.path("product_id").asLong());
            ObjectNode brand = sp == null ? null : db.seedById("brands", sp.path("brand_id").asLong());
            items.add(J.o("id", i.get("id").asLong(), "item_type", "product", "meta", J.metaList(i.get("meta")),
                    "order_id", J.s(o, "id"), "quantity", J.num(i.path("quantity").asDouble()), "status", J.s(i, "status"),
                    "store_product_id", J.s(i, "store_product_id"), "store_product_price", J.s(i, "price"),
                    "order_item_store_product", sp == null ? null : J.o("id", sp.get("id").asLong(),
                            "product_id", J.s(sp, "product_id"), "brand_id", J.s(sp, "brand_id"), "meta", J.metaList(sp.get("meta")),
                            "global_product", J.o("id", sp.path("product_id").asLong(), "name", product == null ? "" : J.s(product, "name"),
                                    "unit_weight", product == null ? "" : J.s(product, "unit_weight")),
                            "product_brand", J.o("id", sp.path("brand_id").asLong(), "name", brand == null ? "" : J.s(brand, "name")))));
        }
        ObjectNode method = db.seedById("payment_methods", parseLong(J.s(o, "payment_method"), 0));
        return J.o("id", o.get("id").asLong(), "store_id", J.s(o, "store_id"), "address_id", J.s(o, "address_id"),
                "address", o.get("address"), "amount", J.s(o, "amount"), "comment", J.s(o, "comment"),
                "delivery_date", J.s(o, "delivery_date"), "meta", J.metaList(o.get("meta")),
                "modification_price", J.s(o, "modification_price", "0"), "order_item", items,
                "payment_method", J.o("id", method == null ? 0 : method.get("id").asLong(), "value", method == null ? "" : J.s(method, "value")),
                "status", status(o), "store", J.o("id", o.path("store_id").asLong(), "name", st == null ? "" : J.s(st, "name"),
                        "phone", st == null ? "" : J.s(st, "phone")), "invoice_id", J.s(o, "invoice_id", null));
    }

    private static ObjectNode invoicePage(Db db, Req r, Boolean paid) {
        long uid = r.uid();
        return StubServer.page(r, J.list(J.a(db.newest("invoices", i -> i.path("user_id").asLong() == uid
                && (paid == null || i.path("paid").asBoolean() == paid)), db::invoiceJson)));
    }

    // ---- store JSON ---------------------------------------------------------------------------

    private static ObjectNode viewed(ObjectNode st) {
        st.put("views", st.path("views").asLong() + 1);
        return st;
    }

    static List<ObjectNode> paymentMethods(Db db, ObjectNode st) {
        List<ObjectNode> out = new ArrayList<>();
        for (String id : J.s(st.get("meta"), "payment_method", "3").split(",")) {
            ObjectNode m = db.seedById("payment_methods", parseLong(id.trim(), 0));
            if (m != null) out.add(m);
        }
        if (out.isEmpty()) out.add(db.seedById("payment_methods", 3));
        return out;
    }

    static ObjectNode myStoreListJson(Db db, ObjectNode st) {
        long id = st.get("id").asLong();
        int unread = db.where("orders", o -> o.path("store_id").asLong() == id && o.path("status").asInt() == 1 && !o.path("seen").asBoolean()).size();
        return J.o("id", id, "name", J.s(st, "name"), "image_name", J.s(st.get("meta"), "store_image"),
                "order_count", J.o("store_id", String.valueOf(id), "unread_order", String.valueOf(unread)));
    }

    private static long topDiscount(ObjectNode st) {
        long top = 0;
        for (JsonNode d : st.path("category_discount")) top = Math.max(top, d.asLong());
        return top;
    }

    static boolean isOpen(ObjectNode st) {
        String now = LocalTime.now().toString().substring(0, 5);
        for (JsonNode t : st.path("open_close_time")) {
            String open = J.s(t, "open_time"), close = J.s(t, "close_time");
            if (open.compareTo(close) <= 0 ? now.compareTo(open) >= 0 && now.compareTo(close) < 0
                    : now.compareTo(open) >= 0 || now.compareTo(close) < 0) return true;
        }
        return false;
    }

    private static ArrayNode rates(ObjectNode st, boolean pivot) {
        long id = st.get("id").asLong();
        ArrayNode out = J.OM.createArrayNode();
        List<Long> quality = new ArrayList<>(), price = new ArrayList<>();
        for (ObjectNode o : J.list(st.get("rated_orders"))) {
            quality.add(o.path("rate").asLong());
            price.add(o.path("price").asLong());
        }
        String[][] kinds = {{"1", "quality"}, {"2", "price"}};
        for (int k = 0; k < 2; k++) {
            List<Long> v = k == 0 ? quality : price;
            if (v.isEmpty()) continue;
            ObjectNode n = J.o("review_id", kinds[k][0], "rate_type", kinds[k][1], "total", String.valueOf(v.size()),
                    "average", String.format("%.1f", v.stream().mapToLong(Long::longValue).average().orElse(0)));
            if (pivot) n.set("pivot", J.o("id", Long.parseLong(kinds[k][0]), "store_id", String.valueOf(id)));
            out.add(n);
        }
        return out;
    }

    /** The app's StoreListJSON. */
    static ObjectNode storeListJson(Db db, ObjectNode st) {
        ObjectNode loc = db.seedById("locations", st.path("location_id").asLong());
        ObjectNode parent = loc == null ? null : db.seedById("locations", loc.path("parent_id").asLong());
        long low = Long.MAX_VALUE, top = 0;
        int count = 0;
        for (JsonNode d : st.path("category_discount")) {
            count++;
            low = Math.min(low, d.asLong());
            top = Math.max(top, d.asLong());
        }
        return J.o("id", st.get("id").asLong(), "name", J.s(st, "name"), "comment", J.s(st, "comment"), "is_open", isOpen(st),
                "transfer_cost", J.s(st, "transfer_cost"), "min_order_price", J.s(st, "min_order_price"), "slug", J.s(st, "slug"),
                "delivery_delay", J.s(st, "delivery_delay"), "address", J.s(st, "address"), "phone", J.s(st, "phone"),
                "mobile", J.s(st, "mobile"), "last_active", J.s(st, "last_active"), "current_date", J.now(),
                "location", J.o("name", loc == null ? "" : J.s(loc, "name"), "parent", parent == null ? null : J.o("name", J.s(parent, "name"))),
                "type", st.path("type").asInt(1), "store_rates", rates(st, true),
                "has_discount", J.o("discount_category_count", count, "low_discount", count == 0 ? 0 : low, "top_discount", top),
                "meta", J.metaList(st.get("meta")), "latitude", st.path("latitude").asDouble(), "longitude", st.path("longitude").asDouble());
    }

    /** The fields StoreJson and MyStoreJson share. */
    private static ObjectNode storeCore(Db db, ObjectNode st, boolean mine) {
        long id = st.get("id").asLong();
        ObjectNode cat = db.storeCategory(st.path("category_id").asLong());
        ObjectNode loc = db.seedById("locations", st.path("location_id").asLong());
        ArrayNode area = J.OM.createArrayNode();
        int n = 0;
        for (long l : J.ids(st.get("service_area")))
            area.add(J.o("id", ++n, "store_id", String.valueOf(id), "location_id", String.valueOf(l), "location", J.o("id", l, "name", db.locationName(l))));
        ArrayNode gallery = J.OM.createArrayNode();
        for (ObjectNode g : db.where("gallery", g -> g.path("store_id").asLong() == id))
            gallery.add(J.o("id", g.get("id").asLong(), "priority", g.path("priority").asInt(), "image_name", J.s(g, "image_name")));
        ArrayNode comments = J.OM.createArrayNode();
        return J.o("id", id, "name", J.s(st, "name"), "slug", J.s(st, "slug"), "address", J.s(st, "address"),
                "category", cat == null ? null : J.o("id", cat.get("id").asLong(), "name", J.s(cat, "name"), "slug", J.s(cat, "slug")),
                "category_id", J.s(st, "category_id"), "comment", J.s(st, "comment"), "delivery_delay", J.s(st, "delivery_delay"),
                "gallery", gallery, "holiday", st.get("holiday"), "last_active", J.s(st, "last_active"),
                "location", loc == null ? null : J.o("id", loc.get("id").asLong(), "name", J.s(loc, "name"), "slug", J.s(loc, "slug")),
                "location_id", J.s(st, "location_id"), "meta", J.metaList(st.get("meta")), "min_order_price", J.s(st, "min_order_price"),
                "mobile", J.s(st, "mobile"), "no_delivery", J.s(st, "no_delivery", "0"), "open_close_time", clockTimes(st.path("open_close_time")),
                "phone", J.s(st, "phone"), "product", productTree(db, st, 0, mine), "service_area", area,
                "store_rates", rates(st, false), "transfer_cost", J.s(st, "transfer_cost"), "type", J.s(st, "type", "1"),
                "user_comments", comments, "latitude", st.path("latitude").asDouble(), "longitude", st.path("longitude").asDouble());
    }

    /** Opening hours as a TIME column answers them: each time "HH:mm:ss" ("8:0" gives "08:00:00"). */
    private static ArrayNode clockTimes(JsonNode times) {
        ArrayNode out = J.OM.createArrayNode();
        for (JsonNode t : times) {
            ObjectNode n = t.deepCopy();
            for (String k : new String[]{"open_time", "close_time"}) {
                String[] p = (J.s(t, k) + ":0:0").split(":");
                try {
                    n.put(k, String.format("%02d:%02d:%02d", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim())));
                } catch (NumberFormatException e) {
                    // kept as sent
                }
            }
            out.add(n);
        }
        return out;
    }

    /** The app's StoreJson (public store page). */
    static ObjectNode storeJson(Db db, ObjectNode st, ObjectNode caller) {
        if (st.path("status").asInt() != 1) throw err(404, "فروشگاه یافت نشد");
        ObjectNode n = storeCore(db, st, false);
        ObjectNode owner = db.get("users", st.path("owner_id").asLong());
        n.put("can_call", true).put("current_time", J.now()).put("is_open", isOpen(st)).put("radius", 5000)
                .put("favorite", caller != null && J.containsId(caller.get("favorites"), st.get("id").asLong()) ? "true" : "false");
        n.set("user", J.OM.createArrayNode().add(J.o("id", owner.get("id").asLong(), "full_name", J.s(owner, "full_name"))));
        return n;
    }

    /** The app's MyStoreJson (store admin). */
    static ObjectNode myStoreJson(Db db, ObjectNode st) {
        ObjectNode n = storeCore(db, st, true);
        long id = st.get("id").asLong();
        ArrayNode sellers = J.OM.createArrayNode();
        for (long u : J.ids(st.get("sellers"))) {
            ObjectNode user = db.get("users", u);
            sellers.add(J.o("user", J.o("id", u, "user_name", user == null ? "" : db.displayName(user))));
        }
        int newOrders = db.where("orders", o -> o.path("store_id").asLong() == id && o.path("status").asInt() == 1).size();
        int allOrders = db.where("orders", o -> o.path("store_id").asLong() == id).size();
        ObjectNode inv = db.openInvoice("STORE", id);
        long days = ChronoUnit.DAYS.between(LocalDateTime.now(), LocalDateTime.parse(J.s(st, "expires_at", J.now()), J.TS));
        String extension = "";
        int status = st.path("status").asInt();
        if (days <= EXTENSION_DAYS) {
            // The owner is billed once for a 12-month extension: status 2 while the contract still
            // runs, 0 once it has ended.
            if (inv == null) inv = db.invoice(st.path("owner_id").asLong(), "STORE", id, id, J.s(st, "name"),
                    storePrice(db, st.path("category_id").asLong(), "12", st.path("related_business_card_id").asLong())).put("months", 12);
            status = days < 0 ? 0 : 2;
            extension = days < 0 ? "قرارداد فروشگاه شما به پایان رسیده است؛ برای تمدید، صورتحساب را پرداخت کنید"
                    : "قرارداد فروشگاه شما " + days + " روز دیگر به پایان می‌رسد؛ برای تمدید، صورتحساب را پرداخت کنید";
        }
        n.put("status", status).put("extension_message", extension).put("service_area_limit", serviceAreaLimit(db, st));
        n.set("payment_method", J.a(paymentMethods(db, st), m -> J.o("id", m.get("id").asLong(), "value", J.s(m, "value"))));
        n.set("seller_user", sellers);
        n.set("store_statistic", J.OM.createArrayNode()
                .add(J.o("title", "سفارش‌های تازه", "color", "#43A047", "value", newOrders))
                .add(J.o("title", "همه سفارش‌ها", "color", "#1E88E5", "value", allOrders))
                .add(J.o("title", "بازدید", "color", "#FB8C00", "value", st.path("views").asInt())));
        n.set("total_contract_duration", db.seed.get("contract_durations"));
        n.set("invoice", inv == null ? null : db.invoiceJson(inv));
        return n;
    }

    // ---- product trees ------------------------------------------------------------------------

    private static ObjectNode categoryNode(Db db, ObjectNode c) {
        return J.o("id", c.get("id").asLong(), "name", J.s(c, "name"), "slug", J.s(c, "slug"), "parent_id", J.s(c, "parent_id"),
                "priority", J.s(c, "id"), "level", String.valueOf(AccountRoutes.level(db, c)), "status", "1", "show_price", "1", "is_new", "0");
    }

    /**
     * The store's products as a category tree (StoreJsonProduct / MyStoreJsonProduct): only
     * categories that hold some of the store's products; hidden prices (status "0") only for mine.
     */
    static ArrayNode productTree(Db db, ObjectNode st, long parent, boolean mine) {
        long root = db.rootCategory(st.path("category_id").asLong()), storeId = st.get("id").asLong();
        ArrayNode out = J.OM.createArrayNode();
        for (ObjectNode c : db.seedWhere("product_categories", c -> c.path("store_category_id").asLong() == root && c.path("parent_id").asLong() == parent)) {
            long cid = c.get("id").asLong();
            ArrayNode child = productTree(db, st, cid, mine);
            ArrayNode products = J.OM.createArrayNode();
            for (ObjectNode p : db.where("products", p -> p.path("category_id").asLong() == cid && (mine || !J.s(p, "status").equals("0")))) {
                long pid = p.get("id").asLong();
                ArrayNode prices = J.OM.createArrayNode();
                for (ObjectNode sp : db.where("store_products", sp -> sp.path("store_id").asLong() == storeId
                        && sp.path("product_id").asLong() == pid && (mine || J.s(sp, "status").equals("1")))) {
                    ObjectNode brand = db.seedById("brands", sp.path("brand_id").asLong());
                    prices.add(J.o("id", sp.get("id").asLong(), "store_id", String.valueOf(storeId), "product_id", String.valueOf(pid),
                            "brand_id", J.s(sp, "brand_id"), "category_id", J.s(sp, "category_id"), "last_price", J.s(sp, "last_price"),
                            "last_price_update", J.s(sp, "last_price_update", J.s(sp, "created_at")), "quantity_base", "1", "quantity_range", "1",
                            "product_brand", J.o("id", sp.path("brand_id").asLong(), "name", brand == null ? "" : J.s(brand, "name")),
                            "product_price_taxonomy_id", String.valueOf(pid * 1000 + sp.path("brand_id").asLong()),
                            "meta", J.metaList(sp.get("meta")), "change_type", "0", "status", J.s(sp, "status"), "priority", "1",
                            "last_change_price_user_id", J.s(sp, "last_change_price_user_id"),
                            "created_at", J.s(sp, "created_at"), "updated_at", J.s(sp, "last_price_update", J.s(sp, "created_at"))));
                }
                if (prices.isEmpty()) continue;
                products.add(J.o("id", pid, "name", J.s(p, "name"), "slug", J.s(p, "slug"), "unit_weight", J.s(p, "unit_weight"),
                        "is_new", J.s(p, "is_new", "0"), "meta", J.metaList(p.get("meta")), "store_product_price", prices));
            }
            if (child.isEmpty() && products.isEmpty()) continue;
            ObjectNode node = categoryNode(db, c);
            String discount = J.s(st.get("category_discount"), String.valueOf(cid));
            node.set("child", child);
            node.set("global_product", products);
            node.set("store_category_discount", discount.isEmpty() ? null : J.o("discount", discount));
            out.add(node);
        }
        return out;
    }

    /** The catalogue a store may sell from (AvailableStoreProductJson tree), with catalogue prices. */
    private static ArrayNode availableTree(Db db, ObjectNode st, long root, long parent) {
        ArrayNode out = J.OM.createArrayNode();
        long storeId = st.get("id").asLong();
        for (ObjectNode c : db.seedWhere("product_categories", c -> c.path("store_category_id").asLong() == root && c.path("parent_id").asLong() == parent)) {
            long cid = c.get("id").asLong();
            ObjectNode node = categoryNode(db, c);
            node.set("child", availableTree(db, st, root, cid));
            node.set("global_product", J.a(db.where("products", p -> p.path("category_id").asLong() == cid
                    && (J.s(p, "status").equals("1") || p.path("store_id").asLong() == storeId)), p -> availableProductJson(db, p)));
            out.add(node);
        }
        return out;
    }

    private static ObjectNode availableProductJson(Db db, ObjectNode p) {
        long pid = p.get("id").asLong();
        ArrayNode prices = J.OM.createArrayNode();
        for (ObjectNode pr : J.list(p.get("prices"))) {
            ObjectNode brand = db.seedById("brands", pr.path("brand_id").asLong());
            prices.add(J.o("brand_id", J.s(pr, "brand_id"), "category_id", J.s(p, "category_id"), "price", J.s(pr, "price"),
                    "product_id", String.valueOf(pid), "product_price_taxonomy_id", String.valueOf(pid * 1000 + pr.path("brand_id").asLong()),
                    "product_brand", brand == null ? null : AccountRoutes.brandJson(brand)));
        }
        return J.o("id", pid, "name", J.s(p, "name"), "slug", J.s(p, "slug"), "is_new", J.s(p, "is_new", "0"),
                "unit_weight", J.s(p, "unit_weight"), "status", J.s(p, "status", "1"), "product_price", prices);
    }

    // ---- small helpers ------------------------------------------------------------------------

    static long parseLong(String s, long def) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
