package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.err;
import static stubserver.StubServer.msg;

/** Part of the backend stand-in (see StubServer): business cards, their categories, skills, contracts and messages. */
final class CardRoutes {
    /** The store category whose children are the business-card categories (the app fixes 157). */
    static final long CARD_ROOT = 157;
    private static final Set<String> EDUCATION = Set.of("DIPLOMA", "ASSOCIATE", "BACHELOR", "MA", "PHD");
    /** A card whose contract ends within this many days asks its owner for an extension. */
    static final long EXTENSION_DAYS = 30;

    private CardRoutes() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.route("GET", "/business-card/category", r -> J.a(cardCategories(db), CardRoutes::categoryJson));
        s.route("GET", "/business-card/category-skill", r -> J.a(cardCategories(db), c -> categoryJson(c)
                .set("skills", skills(db, c.get("id").asLong()))));
        s.route("GET", "/business-card/skill", r -> skills(db, r.l("category_id", r.l("id", -1))));
        s.route("GET", "/business-card", r -> {
            long cat = r.l("category_id", 0), skill = r.l("skill_id", 0);
            String q = r.s("q", r.s("search", "")).trim();
            double lat = r.d("lat", r.d("latitude", Double.NaN)), lng = r.d("lng", r.d("longitude", Double.NaN));
            List<ObjectNode> cards = db.where("cards", c -> c.path("status").asInt() == 1
                    && (cat <= 0 || cat == CARD_ROOT || c.path("category_id").asLong() == cat)
                    && (skill <= 0 || J.containsId(c.get("skills"), skill))
                    && (q.isEmpty() || (J.s(c, "first_name") + " " + J.s(c, "last_name") + " " + J.s(c, "work_place_name")).contains(q)));
            if (!Double.isNaN(lat) && !Double.isNaN(lng))
                cards.sort(Comparator.comparingDouble(c -> ShopRoutes.distance(lat, lng, c.path("latitude").asDouble(), c.path("longitude").asDouble())));
            List<ObjectNode> items = new ArrayList<>();
            for (ObjectNode c : cards) items.add(listJson(db, c));
            return StubServer.page(r, items);
        });
        s.route("GET", "/business-card/{id}", r -> singleJson(db, visible(db, db.need("cards", r.id("id"), "کارت ویزیت یافت نشد"), r)));
        s.route("GET", "/business-card/slug/{slug}", r -> {
            for (ObjectNode c : db.where("cards", c -> J.s(c, "slug").equals(r.s("slug")))) return singleJson(db, visible(db, c, r));
            throw err(404, "کارت ویزیت یافت نشد");
        });
        s.route("GET", "/business-card/my/{id}", r -> myJson(db, owned(db, r, r.id("id"))));
        s.route("GET", "/business-card/related", r -> {
            long uid = r.uid();
            return J.a(db.where("cards", c -> c.path("user_id").asLong() == uid), c -> listJson(db, c));
        });
        s.route("GET", "/require-data/add-business-card", r -> db.seed.get("contract_durations"));
        s.route("POST", "/business-card/price", r -> {
            r.user();
            return J.o("price", String.valueOf(price(db, r.l("category_id", 0), r.s("duration", "12"), r.l("related_store", 0))));
        });
        s.route("POST", "/business-card/generate-contract", r -> {
            r.user();
            String months = r.l("duration", 0) > 0 ? r.s("duration") : "12";
            long price = price(db, r.l("category_id", 0), months, 0);
            ObjectNode cat = db.storeCategory(r.l("category_id", 0));
            String text = db.seed.path("contract_card").asText().replace("{first_name}", r.s("first_name", "-"))
                    .replace("{last_name}", r.s("last_name", "-")).replace("{category}", J.s(cat, "name"))
                    .replace("{location}", db.locationName(r.l("location_id", 0))).replace("{duration}", months)
                    .replace("{price}", String.valueOf(price));
            return J.o("contract", text, "price", String.valueOf(price));
        });
        s.route("POST", "/business-card", r -> {
            long uid = r.uid();
            String first = r.need("first_name", "نام را وارد کنید"), last = r.need("last_name", "نام خانوادگی را وارد کنید");
            long cat = r.l("category_id", 0);
            category(db, cat);
            ObjectNode c = db.insert("cards", J.o("user_id", uid, "first_name", first, "last_name", last,
                    "work_place_name", r.s("work_place_name", ""), "category_id", cat, "location_id", r.l("location_id", 0),
                    "phone", r.s("phone", ""), "mobile", r.s("mobile", ""), "address", r.s("address", ""), "comment", r.s("comment", ""),
                    "latitude", r.d("latitude", 0), "longitude", r.d("longitude", 0), "education_level", education(r.s("education_level")),
                    "image_name", r.s("image_name", ""), "duration", r.s("duration", "12"), "marketer_code", r.s("marketer_code", ""),
                    "related_store", r.l("related_store", 0), "status", 1, "trusted", false, "featured", false, "statistic", 0,
                    "expires_at", LocalDateTime.now().plusMonths(Math.max(1, ShopRoutes.parseLong(r.s("duration", "12"), 12))).format(J.TS),
                    "theme", db.seed.get("default_theme"), "meta", J.o(), "social_media", J.OM.createArrayNode()));
            long id = c.get("id").asLong();
            c.put("slug", "card-" + id);
            c.set("skills", skillIds(db, r.j("skills")));
            c.set("work_time", workTime(r.j("open_close_times")));
            attachImage(db, uid, c);
            long price = price(db, cat, J.s(c, "duration"), c.path("related_store").asLong());
            ObjectNode inv = db.invoice(uid, "BUSINESS_CARD", id, 0, first + " " + last, price);
            return J.o("id", id, "invoice_id", inv.get("id").asLong(), "price", String.valueOf(price), "message", "کارت ویزیت شما ثبت شد");
        });
        s.route("POST", "/business-card/image", r -> {
            long uid = r.uid();
            Req.Upload up = r.files.containsKey("image_name") ? r.files.get("image_name") : r.file();
            if (up == null || up.data().length == 0) throw err(422, "تصویری ارسال نشده است");
            String name = r.s("name", up.filename());
            db.keepUpload(uid, up, name);
            long cardId = r.l("business_card_id", r.l("id", 0));
            if (cardId > 0) db.images.put("business-card/get-image/" + owned(db, r, cardId).get("id").asLong() + "/" + name, up.data());
            return J.o("image_name", name, "message", "تصویر دریافت شد");
        });
        s.route("POST", "/business-card/update/{id}", r -> {
            ObjectNode c = owned(db, r, r.id("id"));
            String education = education(r.s("education_level"));
            ArrayNode skills = r.j("skills").isArray() ? skillIds(db, r.j("skills")) : null;
            for (String k : new String[]{"first_name", "last_name", "work_place_name", "address", "comment", "mobile", "phone"})
                if (r.s(k) != null) c.put(k, r.s(k));
            for (String k : new String[]{"latitude", "longitude"}) if (r.s(k) != null) c.put(k, r.d(k, 0));
            if (education != null) c.put("education_level", education);
            if (r.l("related_store", 0) > 0) c.put("related_store", ownStore(db, r.uid(), r.l("related_store", 0)));
            if (skills != null) c.set("skills", skills);
            if (r.j("open_close_times").isArray()) c.set("work_time", workTime(r.j("open_close_times")));
            JsonNode social = r.j("social_newtork").isArray() ? r.j("social_newtork") : r.j("social_media");
            if (social.isArray()) c.set("social_media", social.deepCopy());
            J.mergeMeta(J.obj(c, "meta"), r.j("meta"));
            if (!r.s("image_name", "").isBlank()) {
                c.put("image_name", r.s("image_name"));
                attachImage(db, r.uid(), c);
            }
            return msg("تغییرات کارت ویزیت ذخیره شد");
        });
        s.route("POST", "/business-card/change-theme/{id}", r -> {
            ObjectNode c = owned(db, r, r.id("id"));
            JsonNode theme = r.j("theme");
            if (!theme.isObject()) throw err(422, "قالبی انتخاب نشده است");
            c.set("theme", theme.deepCopy());
            return msg("قالب کارت ویزیت ذخیره شد");
        });
        s.route("GET", "/business-card/{id}/comment", r -> {
            long uid = r.uid();
            ObjectNode c = db.need("cards", r.id("id"), "کارت ویزیت یافت نشد");
            boolean owner = c.path("user_id").asLong() == uid;
            List<ObjectNode> items = new ArrayList<>();
            for (ObjectNode m : db.newest("comments", m -> m.path("card_id").asLong() == c.get("id").asLong()
                    && (owner || m.path("user_id").asLong() == uid))) {
                boolean unread = owner && !m.path("read").asBoolean();
                if (owner) m.put("read", true);
                items.add(messageJson(db, m).put("status", unread ? 0 : 1));
            }
            return StubServer.page(r, items);
        });
        s.route("POST", "/business-card/{id}/comment", r -> {
            ObjectNode user = r.user();
            ObjectNode c = db.need("cards", r.id("id"), "کارت ویزیت یافت نشد");
            String text = AccountRoutes.first(r, "comment", "message", "data");
            if (text.isEmpty()) throw err(422, "متن پیام را وارد کنید");
            db.insert("comments", J.o("card_id", c.get("id").asLong(), "user_id", user.get("id").asLong(), "comment", text, "read", false));
            db.notify(c.path("user_id").asLong(), "NEW_BUSINESS_CARD_COMMENT", "پیام تازه",
                    db.displayName(user) + " برای کارت ویزیت شما پیام فرستاد", "business_card_id", c.get("id").asLong());
            return msg("پیام شما فرستاده شد");
        });
        s.route("DELETE", "/business-card/comment/{id}", r -> {
            ObjectNode m = db.need("comments", r.id("id"), "پیام یافت نشد");
            ObjectNode c = db.get("cards", m.path("card_id").asLong());
            long uid = r.uid();
            if (m.path("user_id").asLong() != uid && (c == null || c.path("user_id").asLong() != uid)) throw err(404, "پیام یافت نشد");
            db.delete("comments", m.get("id").asLong());
            return msg("پیام حذف شد");
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    static void seedCard(Db db, ObjectNode c) {
        ObjectNode owner = db.userByMobile(J.s(c, "owner"));
        c.remove("owner");
        c.put("user_id", owner.get("id").asLong());
        if (!c.has("theme")) c.set("theme", db.seed.get("default_theme"));
        for (String k : new String[]{"skills", "work_time", "social_media"}) if (!c.has(k)) c.putArray(k);
        if (!c.has("meta")) c.putObject("meta");
        c.put("expires_at", LocalDateTime.now().plusDays(c.path("expires_in_days").asLong(365)).format(J.TS));
        c.remove("expires_in_days");
        c.put("status", 1);
        db.insert("cards", c);
    }

    private static List<ObjectNode> cardCategories(Db db) {
        return db.seedWhere("store_categories", c -> c.path("parent_id").asLong() == CARD_ROOT);
    }

    private static ObjectNode categoryJson(ObjectNode c) {
        return J.o("id", c.get("id").asLong(), "name", J.s(c, "name"), "parent_id", c.path("parent_id").asLong());
    }

    private static ObjectNode category(Db db, long id) {
        ObjectNode c = db.storeCategory(id);
        if (c == null || c.path("parent_id").asLong() != CARD_ROOT) throw err(422, "دسته کارت ویزیت را انتخاب کنید");
        return c;
    }

    private static ArrayNode skills(Db db, long category) {
        return J.a(db.seedWhere("skills", k -> k.path("category_id").asLong() == category),
                k -> J.o("id", k.get("id").asLong(), "name", J.s(k, "name"), "category_id", k.path("category_id").asLong(), "check", false));
    }

    private static ArrayNode skillIds(Db db, JsonNode skills) {
        ArrayNode out = J.OM.createArrayNode();
        for (JsonNode k : skills) {
            long id = k.isObject() ? k.path("skill_id").asLong(k.path("id").asLong()) : k.asLong();
            if (db.seedById("skills", id) == null) throw err(422, "مهارت انتخاب‌شده نامعتبر است");
            out.add(id);
        }
        return out;
    }

    private static ArrayNode workTime(JsonNode times) {
        ArrayNode out = J.OM.createArrayNode();
        int n = 0;
        for (JsonNode t : times) out.add(J.o("id", ++n, "open_time", J.s(t, "open_time"), "close_time", J.s(t, "close_time")));
        return out;
    }

    private static String education(String level) {
        if (level == null || level.isBlank()) return null;
        if (!EDUCATION.contains(level)) throw err(422, "مدرک تحصیلی نامعتبر است");
        return level;
    }

    private static void attachImage(Db db, long uid, ObjectNode c) {
        String name = J.s(c, "image_name");
        if (!name.isEmpty()) db.attach(uid, "business-card/get-image/" + c.get("id").asLong() + "/" + name, name, "image_name");
    }

    static long price(Db db, long category, String months, long relatedStore) {
        category(db, category);
        long m = Math.max(1, ShopRoutes.parseLong(months, 12));
        long price = db.seed.path("prices").path("card_month").asLong(50000) * m;
        return relatedStore > 0 ? price * 9 / 10 : price;
    }

    /** A store of the caller (a card's related store), else 422. */
    private static long ownStore(Db db, long uid, long storeId) {
        ObjectNode st = db.get("stores", storeId);
        if (st == null || st.path("owner_id").asLong() != uid) throw err(422, "فروشگاه انتخاب‌شده از آن شما نیست");
        return storeId;
    }

    /** Days until the card's contract ends (negative once it has ended). */
    private static long daysLeft(ObjectNode c) {
        return ChronoUnit.DAYS.between(LocalDateTime.now(), LocalDateTime.parse(J.s(c, "expires_at", J.now()), J.TS));
    }

    /** A paid extension invoice (one that names its months) moves the card's contract end on. */
    static void paid(Db db, ObjectNode inv) {
        ObjectNode c = db.get("cards", inv.path("related_id").asLong());
        if (c == null || !inv.has("months")) return;
        LocalDateTime end = LocalDateTime.parse(J.s(c, "expires_at", J.now()), J.TS);
        if (end.isBefore(LocalDateTime.now())) end = LocalDateTime.now();
        c.put("expires_at", end.plusMonths(inv.path("months").asLong()).format(J.TS));
    }

    /** An active card, or any card of the caller; counts the view. */
    private static ObjectNode visible(Db db, ObjectNode c, Req r) {
        boolean mine = r.caller != null && c.path("user_id").asLong() == r.caller.get("id").asLong();
        if (c.path("status").asInt() != 1 && !mine) throw err(404, "کارت ویزیت یافت نشد");
        if (!mine) c.put("statistic", c.path("statistic").asInt() + 1);
        return c;
    }

    private static ObjectNode owned(Db db, Req r, long id) {
        ObjectNode c = db.need("cards", id, "کارت ویزیت یافت نشد");
        if (c.path("user_id").asLong() != r.uid()) throw err(404, "این کارت ویزیت از آن شما نیست");
        return c;
    }

    private static ObjectNode categoryOf(Db db, ObjectNode c) {
        ObjectNode cat = db.storeCategory(c.path("category_id").asLong());
        return cat == null ? null : categoryJson(cat);
    }

    /** The app's BusinessCardList. */
    static ObjectNode listJson(Db db, ObjectNode c) {
        ObjectNode owner = db.get("users", c.path("user_id").asLong());
        boolean online = owner != null && J.s(owner, "last_active").compareTo(
                java.time.LocalDateTime.now().minusMinutes(10).format(J.TS)) > 0;
        long loc = c.path("location_id").asLong();
        return J.o("id", c.get("id").asLong(), "slug", J.s(c, "slug"), "first_name", J.s(c, "first_name"),
                "last_name", J.s(c, "last_name"), "work_place_name", J.s(c, "work_place_name"), "address", J.s(c, "address"),
                "image_name", J.s(c, "image_name"), "location", J.o("id", loc, "name", db.locationName(loc)),
                "theme", c.get("theme"), "trusted", c.path("trusted").asBoolean(), "online", online,
                "category_id", c.path("category_id").asLong(), "category", categoryOf(db, c),
                "latitude", c.path("latitude").asDouble(), "longitude", c.path("longitude").asDouble());
    }

    /** The fields BusinessCardSingle and MyBusinessCardSingle share. */
    private static ObjectNode core(Db db, ObjectNode c) {
        ArrayNode skills = J.OM.createArrayNode();
        for (long id : J.ids(c.get("skills"))) {
            ObjectNode k = db.seedById("skills", id);
            if (k != null) skills.add(J.o("skills_name", J.o("id", id, "name", J.s(k, "name"))));
        }
        return J.o("id", c.get("id").asLong(), "slug", J.s(c, "slug"), "first_name", J.s(c, "first_name"),
                "last_name", J.s(c, "last_name"), "work_place_name", J.s(c, "work_place_name"), "address", J.s(c, "address"),
                "comment", J.s(c, "comment"), "phone", J.s(c, "phone"), "mobile", J.s(c, "mobile"), "image_name", J.s(c, "image_name"),
                "latitude", c.path("latitude").asDouble(), "longitude", c.path("longitude").asDouble(),
                "meta", J.metaList(c.get("meta")), "education_level", c.get("education_level"), "category", categoryOf(db, c),
                "category_id", c.path("category_id").asLong(), "location_id", c.path("location_id").asLong(),
                "skills", skills, "work_time", c.get("work_time"), "social_media", c.get("social_media"),
                "theme", c.get("theme"), "trusted", c.path("trusted").asBoolean(), "status", c.path("status").asInt());
    }

    /** The app's BusinessCardSingle (public card page). */
    static ObjectNode singleJson(Db db, ObjectNode c) {
        ObjectNode n = core(db, c);
        long store = c.path("related_store").asLong();
        n.set("related_store", store > 0 ? J.o("store_id", store) : null);
        return n;
    }

    /** The app's MyBusinessCardSingle (the owner's card page). */
    static ObjectNode myJson(Db db, ObjectNode c) {
        ObjectNode n = core(db, c);
        long id = c.get("id").asLong();
        ObjectNode inv = db.openInvoice("BUSINESS_CARD", id);
        long days = daysLeft(c);
        String extension = "";
        if (days <= EXTENSION_DAYS) {
            // The owner is asked for a 12-month extension, billed once until it is paid.
            if (inv == null) inv = db.invoice(c.path("user_id").asLong(), "BUSINESS_CARD", id, 0,
                    J.s(c, "first_name") + " " + J.s(c, "last_name"), price(db, c.path("category_id").asLong(), "12",
                            c.path("related_store").asLong())).put("months", 12);
            n.put("status", days < 0 ? 0 : 2);
            extension = days < 0 ? "قرارداد کارت ویزیت شما به پایان رسیده است؛ برای تمدید، صورتحساب را پرداخت کنید"
                    : "قرارداد کارت ویزیت شما " + days + " روز دیگر به پایان می‌رسد؛ برای تمدید، صورتحساب را پرداخت کنید";
        }
        n.put("type", "1").put("show_edit_post", false).put("statistic", c.path("statistic").asInt())
                .put("wait_for_accept_change", false).put("extension_message", extension)
                .put("new_comment_count", db.where("comments", m -> m.path("card_id").asLong() == id && !m.path("read").asBoolean()).size());
        n.set("invoice", inv == null ? null : db.invoiceJson(inv));
        return n;
    }

    private static ObjectNode messageJson(Db db, ObjectNode m) {
        ObjectNode u = db.get("users", m.path("user_id").asLong());
        return J.o("id", m.get("id").asLong(), "comment", J.s(m, "comment"), "created_at", J.s(m, "created_at"), "status", 1,
                "user", J.o("id", m.path("user_id").asLong(), "user_name", u == null ? "" : db.displayName(u)),
                "profile_image", J.o("profile_image_name", u == null ? "" : J.s(u.get("meta"), "profile_image")));
    }
}
