package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.err;
import static stubserver.StubServer.msg;

/** Part of the backend stand-in (see StubServer): accounts, the profile, the main screen, reference data, notifications. */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
        Db db = s.db;

        // ---- accounts -----------------------------------------------------------------------
        s.route("POST", "/auth/register-or-login", r -> {
            String mobile = mobile(r), password = password(r, "password");
            ObjectNode u = db.userByMobile(mobile);
            if (u != null && u.path("active").asBoolean()) {
                if (!u.path("password").asText().equals(password))
                    throw err(422, "این شماره قبلاً ثبت شده و رمز عبور اشتباه است");
                return J.o("registered", true, "mobile", mobile, "message", "این شماره ثبت شده است؛ وارد شوید");
            }
            if (u == null) u = db.newUser(mobile, password, false);
            u.put("password", password);
            String location = r.s("location_id", r.s("country_id"));
            if (location != null && !location.isBlank() && !location.equals("0")) J.obj(u, "meta").put("location_id", location);
            db.sendCode(mobile);
            return J.o("user_id", u.get("id").asLong(), "registered", false, "message", "کد تایید برای شما پیامک شد");
        });
        s.route("POST", "/auth/register", r -> {
            String mobile = mobile(r), password = password(r, "password");
            ObjectNode u = db.userByMobile(mobile);
            if (u != null && u.path("active").asBoolean()) throw err(422, "این شماره قبلاً ثبت شده است");
            if (u == null) u = db.newUser(mobile, password, false);
            u.put("password", password).put("full_name", r.s("name", ""));
            String city = r.s("city_id");
            if (city != null && !city.isBlank() && !city.equals("0")) J.obj(u, "meta").put("location_id", city);
            db.sendCode(mobile);
            return J.o("user_id", u.get("id").asLong(), "message", "ثبت‌نام انجام شد؛ کد تایید برای شما پیامک شد");
        });
        s.route("POST", "/auth/verify", r -> {
            String mobile = mobile(r);
            ObjectNode u = known(db, mobile);
            checkCode(db, mobile, r);
            db.codes.remove(mobile);
            u.put("active", true);
            return J.o("message", "شماره موبایل شما تایید شد", "token", db.newToken(u.get("id").asLong()),
                    "user_id", u.get("id").asLong());
        });
        s.route("POST", "/auth/resend-code", r -> {
            String mobile = mobile(r);
            known(db, mobile);
            db.sendCode(mobile);
            return msg("کد تایید دوباره پیامک شد");
        });
        s.route("POST", "/auth/login", r -> {
            String mobile = mobile(r), password = r.need("password", "رمز عبور را وارد کنید");
            ObjectNode u = db.userByMobile(mobile);
            if (u == null || !u.path("password").asText().equals(password))
                throw err(422, "شماره موبایل یا رمز عبور اشتباه است");
            if (!u.path("active").asBoolean()) throw err(422, "شماره موبایل شما هنوز تایید نشده است");
            return J.o("token", db.newToken(u.get("id").asLong()), "message", "خوش آمدید", "user_id", u.get("id").asLong());
        });
        s.route("POST", "/auth/forget-password", r -> {
            String mobile = mobile(r);
            known(db, mobile);
            db.sendCode(mobile);
            return msg("کد بازیابی رمز عبور پیامک شد");
        });
        s.route("POST", "/auth/forget-password/verify", r -> {
            String mobile = mobile(r);
            known(db, mobile);
            checkCode(db, mobile, r);
            return msg("کد تایید درست است؛ رمز عبور تازه را وارد کنید");
        });
        s.route("POST", "/auth/forget-password/change", r -> {
            String mobile = mobile(r);
            ObjectNode u = known(db, mobile);
            checkCode(db, mobile, r);
            String password = password(r, "password");
            confirm(r, password);
            db.codes.remove(mobile);
            db.dropTokens(u.get("id").asLong());
            u.put("password", password).put("active", true);
            return msg("رمز عبور شما تغییر کرد؛ با رمز تازه وارد شوید");
        });
        s.route("POST", "/user/change-password", r -> {
            ObjectNode u = r.user();
            if (!u.path("password").asText().equals(r.s("old_password", ""))) throw err(422, "رمز عبور فعلی اشتباه است");
            String password = password(r, "password");
            confirm(r, password);
            u.put("password", password);
            return msg("رمز عبور شما تغییر کرد");
        });

        // ---- the user -----------------------------------------------------------------------
        s.route("GET", "/user", r -> db.userJson(r.user()));
        StubServer.Handler updateProfile = r -> {
            ObjectNode u = r.user();
            Set<String> top = Set.of("full_name", "nick_name", "email", "phone");
            for (var e : r.params.entrySet()) {
                if (e.getKey().equals("api_token")) continue;
                if (top.contains(e.getKey())) u.put(e.getKey(), e.getValue());
                else J.obj(u, "meta").put(e.getKey(), e.getValue());
            }
            r.body.fields().forEachRemaining(e -> {
                if (top.contains(e.getKey())) u.put(e.getKey(), J.metaText(e.getValue()));
                else if (!e.getKey().equals("api_token")) J.obj(u, "meta").put(e.getKey(), J.metaText(e.getValue()));
            });
            Req.Upload img = r.files.get("profile_image");
            if (img != null) saveProfileImage(db, u, img);
            return msg("اطلاعات شما ذخیره شد");
        };
        s.route("POST", "/user/update-profile", updateProfile);
        s.route("POST", "/user/update", updateProfile);
        s.route("POST", "/user/profile-image", r -> {
            ObjectNode u = r.user();
            Req.Upload img = r.files.containsKey("profile_image") ? r.files.get("profile_image") : r.file();
            if (img == null || img.data().length == 0) throw err(422, "تصویری ارسال نشده است");
            return J.o("message", "تصویر پروفایل ذخیره شد", "profile_image", saveProfileImage(db, u, img));
        });
        s.route("DELETE", "/user/profile-image", r -> {
            ObjectNode meta = J.obj(r.user(), "meta");
            if (meta.has("profile_image")) db.images.remove("user/user-profile-image/" + meta.get("profile_image").asText());
            meta.remove("profile_image");
            return msg("تصویر پروفایل حذف شد");
        });
        s.route("POST", "/user/address", r -> {
            long uid = r.uid();
            String address = first(r, "receiver_address", "reciverAddress", "receiverAddress");
            if (address.isBlank()) throw err(422, "نشانی را وارد کنید");
            String def = first(r, "default_receiver_address", "defaultReceiverAddress");
            boolean isDefault = def.equals("1") || def.equals("true") || db.where("addresses", a -> a.path("user_id").asLong() == uid).isEmpty();
            if (isDefault) db.where("addresses", a -> a.path("user_id").asLong() == uid).forEach(a -> a.put("default_receiver_address", "0"));
            ObjectNode a = db.insert("addresses", J.o("user_id", uid,
                    "address_title", first(r, "address_title", "addressTile", "addressTitle"),
                    "receiver_name", first(r, "receiver_name", "reciverName", "receiverName"),
                    "receiver_phone", first(r, "receiver_phone", "reciverPhone", "receiverPhone"),
                    "receiver_location", first(r, "receiver_location", "receiver_location_id", "reciverLocationId"),
                    "receiver_address", address, "default_receiver_address", isDefault ? "1" : "0",
                    "latitude", r.d("latitude", 0), "longitude", r.d("longitude", 0)));
            return J.o("id", a.get("id").asLong(), "message", "نشانی ذخیره شد");
        });
        s.route("GET", "/user/address", r -> db.userJson(r.user()).get("address"));
        s.route("DELETE", "/user/address/{id}", r -> {
            ObjectNode a = db.need("addresses", r.id("id"), "نشانی یافت نشد");
            if (a.path("user_id").asLong() != r.uid()) throw err(404, "نشانی یافت نشد");
            db.delete("addresses", a.get("id").asLong());
            return msg("نشانی حذف شد");
        });
        s.route("POST", "/user/fcm-token", r -> {
            r.user().put("fcm_token", r.need("fcm_token", "توکن ارسال نشده است"));
            return J.o();
        });
        s.route("GET", "/user/credit", r -> J.o("credit", J.s(r.user(), "credit", "0")));
        s.route("POST", "/seller-user/answer", r -> {
            long uid = r.uid();
            ObjectNode store = db.need("stores", r.id("store_id"), "فروشگاه یافت نشد");
            if (!J.containsId(store.get("pending_sellers"), uid)) throw err(422, "دعوتی از این فروشگاه برای شما وجود ندارد");
            J.removeId(J.arr(store, "pending_sellers"), uid);
            ObjectNode n = db.get("notifications", r.l("notification_id", -1));
            if (n != null && n.path("user_id").asLong() == uid) n.put("status", "1");
            boolean accept = Set.of("1", "true").contains(r.s("accept", r.s("choice", "0")));
            String who = db.displayName(r.user());
            if (!accept) {
                db.notify(store.path("owner_id").asLong(), "BE_SELLER_USER", "دعوت رد شد",
                        who + " دعوت فروشندگی " + J.s(store, "name") + " را نپذیرفت", "store_id", store.get("id").asLong());
                return msg("دعوت رد شد");
            }
            if (!J.containsId(store.get("sellers"), uid)) J.arr(store, "sellers").add(uid);
            db.notify(store.path("owner_id").asLong(), "BE_SELLER_USER", "فروشنده تازه",
                    who + " فروشنده " + J.s(store, "name") + " شد", "store_id", store.get("id").asLong());
            return msg("شما فروشنده " + J.s(store, "name") + " شدید");
        });
        s.route("POST", "/feedback", r -> {
            String text = r.s("message", r.s("comment", ""));
            if (text.isBlank()) throw err(422, "متن گزارش را وارد کنید");
            db.insert("feedback", J.o("user_id", r.uid(), "type", r.s("type", ""),
                    "related_id", r.s("related_id", r.s("store_id", "")), "message", text));
            return msg("گزارش شما ثبت شد");
        });

        // ---- notifications ------------------------------------------------------------------
        s.route("GET", "/notification", r -> {
            long uid = r.uid();
            List<ObjectNode> items = new ArrayList<>();
            for (ObjectNode n : db.newest("notifications", n -> n.path("user_id").asLong() == uid))
                items.add(J.o("id", n.get("id").asLong(), "title", J.s(n, "title"), "content", J.s(n, "content"),
                        "type", J.s(n, "type"), "status", J.s(n, "status"), "meta", J.metaList(n.get("meta")),
                        "created_at", J.s(n, "created_at")));
            return StubServer.page(r, items);
        });
        s.route("POST", "/notification/{id}/read", r -> {
            ObjectNode n = db.need("notifications", r.id("id"), "اعلان یافت نشد");
            if (n.path("user_id").asLong() != r.uid()) throw err(404, "اعلان یافت نشد");
            n.put("status", "1");
            return J.o();
        });
        s.route("GET", "/notification/unread-count", r -> J.o("count", String.valueOf(unread(db, r.uid()))));

        // ---- the main screen and reference data ---------------------------------------------
        s.route("GET", "/main", r -> {
            ObjectNode u = r.caller;
            long uid = u == null ? -1 : u.get("id").asLong();
            ArrayNode slider = J.OM.createArrayNode();
            for (JsonNode n : db.seed.path("slider")) slider.add(J.o("content", s.baseUrl() + StubServer.API + "/slider-image/" + n.asText()));
            List<ObjectNode> featured = db.where("cards", c -> c.path("featured").asBoolean() && c.path("status").asInt() == 1);
            return J.o("store_category", categories(s, null),
                    "business_card", J.a(featured, c -> CardRoutes.listJson(db, c)),
                    "slider", slider,
                    "my_store", J.a(db.where("stores", st -> st.path("owner_id").asLong() == uid), st -> ShopRoutes.myStoreListJson(db, st)),
                    "seller_store", J.a(db.where("stores", st -> J.containsId(st.get("sellers"), uid)), st -> ShopRoutes.myStoreListJson(db, st)),
                    "my_business_card", J.a(db.where("cards", c -> c.path("user_id").asLong() == uid), c -> CardRoutes.listJson(db, c)),
                    "version", db.seed.get("version"), "min_version", db.seed.get("min_version"),
                    "user", u == null ? null : db.userJson(u),
                    "invite", db.seed.get("invite"),
                    "invoice_need_pay_count", String.valueOf(db.where("invoices", i -> i.path("user_id").asLong() == uid && !i.path("paid").asBoolean()).size()),
                    "lottery", db.seed.get("lottery"),
                    "unread_notification_count", String.valueOf(unread(db, uid)));
        });
        s.route("GET", "/store-category", r -> {
            String since = r.s("last_update", "");
            return J.o("categories", categories(s, since), "last_update", db.stamp());
        });
        s.route("GET", "/location", r -> {
            String since = r.s("last_update", "");
            ArrayNode list = J.OM.createArrayNode();
            if (since.isBlank() || since.compareTo(db.stamp()) < 0) db.seedList("locations").forEach(list::add);
            return J.o("locations", list, "last_update", db.stamp());
        });
        s.route("GET", "/category-location", r -> J.o(
                "product_category", J.a(db.seedList("product_categories"), c -> J.o("id", c.get("id").asLong(),
                        "name", J.s(c, "name"), "slug", J.s(c, "slug"), "parent_id", c.path("parent_id").asLong(),
                        "status", 1, "priority", c.path("id").asLong(), "level", level(db, c))),
                "location", db.seed.get("locations"), "time", db.stamp()));
        s.route("GET", "/product-category", r -> productCategoryTree(db, db.rootCategory(storeCategoryParam(r)), 0));
        s.route("GET", "/product-brand", r -> {
            long root = db.rootCategory(storeCategoryParam(r));
            return J.a(db.seedWhere("brands", b -> b.path("store_category_id").asLong() == root), b -> brandJson(b));
        });
        s.route("GET", "/product-unit-weight", r -> {
            long root = db.rootCategory(storeCategoryParam(r));
            return J.a(db.seedWhere("unit_weights", w -> w.path("store_category_id").asLong() == root),
                    w -> J.o("id", w.get("id").asLong(), "value", J.s(w, "value")));
        });
        s.route("GET", "/require-data/official-holiday", r -> J.a(db.seedList("official_holidays"), h -> J.o("value", J.s(h, "value"))));
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The mobile field, normalised to 09xxxxxxxxx (Persian digits and +98 accepted). */
    static String mobile(Req r) {
        String m = r.s("mobile", r.s("phone", r.s("phone_number", "")));
        StringBuilder sb = new StringBuilder();
        for (char c : m.toCharArray()) {
            if (c >= '۰' && c <= '۹') sb.append((char) ('0' + (c - '۰')));
            else if (c >= '٠' && c <= '٩') sb.append((char) ('0' + (c - '٠')));
            else if (Character.isDigit(c)) sb.append(c);
        }
        String d = sb.toString();
        if (d.startsWith("98") && d.length() == 12) d = "0" + d.substring(2);
        if (d.length() == 10 && d.startsWith("9")) d = "0" + d;
        if (!d.matches("09\\d{9}")) throw err(422, "شماره موبایل معتبر نیست");
        return d;
    }

    private static String password(Req r, String field) {
        String p = r.s(field, "");
        if (p.length() < 6) throw err(422, "رمز عبور باید دست‌کم ۶ نویسه باشد");
        return p;
    }

    private static void confirm(Req r, String password) {
        String c = r.s("password_confirmation");
        if (c != null && !c.equals(password)) throw err(422, "رمز عبور و تکرار آن یکسان نیستند");
    }

    private static ObjectNode known(Db db, String mobile) {
        ObjectNode u = db.userByMobile(mobile);
        if (u == null) throw err(404, "کاربری با این شماره موبایل یافت نشد");
        return u;
    }

    private static void checkCode(Db db, String mobile, Req r) {
        String code = r.need("code", "کد تایید را وارد کنید");
        if (!code.equals(db.codes.get(mobile))) throw err(422, "کد تایید اشتباه است");
    }

    /** The first non-empty value among the names, or "". */
    static String first(Req r, String... names) {
        for (String n : names) {
            String v = r.s(n);
            if (v != null && !v.isBlank()) return v.trim();
        }
        return "";
    }

    private static String saveProfileImage(Db db, ObjectNode u, Req.Upload img) {
        ObjectNode meta = J.obj(u, "meta");
        if (meta.has("profile_image")) db.images.remove("user/user-profile-image/" + meta.get("profile_image").asText());
        String name = "profile-" + u.get("id").asLong() + "-" + db.nextId("profile_images") + ".jpg";
        db.images.put("user/user-profile-image/" + name, img.data());
        meta.put("profile_image", name);
        return name;
    }

    static int unread(Db db, long uid) {
        return db.where("notifications", n -> n.path("user_id").asLong() == uid && !J.s(n, "status").equals("1")).size();
    }

    /** The store categories as StoreCategoryJSON, all of them or those changed after since. */
    private static ArrayNode categories(StubServer s, String since) {
        ArrayNode out = J.OM.createArrayNode();
        if (since != null && !since.isBlank() && since.compareTo(s.db.stamp()) >= 0) return out;
        for (ObjectNode c : s.db.seedList("store_categories")) {
            ObjectNode n = c.deepCopy();
            n.put("image_url", s.baseUrl() + StubServer.API + "/store/store-category-image/" + c.get("id").asLong() + "/120");
            out.add(n);
        }
        return out;
    }

    private static long storeCategoryParam(Req r) {
        long id = r.l("store_category_id", r.l("category_id", r.l("id", -1)));
        if (id < 0) throw err(422, "دسته فروشگاه مشخص نشده است");
        return id;
    }

    static int level(Db db, ObjectNode productCategory) {
        int level = 1;
        ObjectNode c = productCategory;
        while (c != null && c.path("parent_id").asLong() != 0 && level < 10) {
            c = db.seedById("product_categories", c.path("parent_id").asLong());
            level++;
        }
        return level;
    }

    /** The product categories of a store category as a ProductCategoryJSON tree (child lists). */
    static ArrayNode productCategoryTree(Db db, long rootStoreCategory, long parent) {
        ArrayNode out = J.OM.createArrayNode();
        for (ObjectNode c : db.seedList("product_categories")) {
            if (c.path("store_category_id").asLong() != rootStoreCategory || c.path("parent_id").asLong() != parent) continue;
            out.add(J.o("id", c.get("id").asLong(), "name", J.s(c, "name"), "slug", J.s(c, "slug"),
                    "parent_id", String.valueOf(parent), "level", String.valueOf(level(db, c)),
                    "priority", J.s(c, "id"), "status", "1", "is_new", "0", "show_price", "1",
                    "child", productCategoryTree(db, rootStoreCategory, c.get("id").asLong())));
        }
        return out;
    }

    static ObjectNode brandJson(JsonNode b) {
        return J.o("id", b.get("id").asLong(), "name", J.s(b, "name"), "slug", J.s(b, "slug", J.s(b, "id")),
                "priority", J.s(b, "id"), "status", "1", "is_new", "0");
    }
}
