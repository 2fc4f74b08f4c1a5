package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the backend stand-in (see StubServer): its non-JSON answers: images (uploaded ones back as stored, else a generated
 * placeholder PNG), the static pages, and the bank payment form, a billing stand-in that reports
 * the payment failed unless the invoice was marked paid.
 */
final class Pages {
    /** Image path prefixes (after /api/v3/) that the app loads with Picasso or an ImageRequest. */
    private static final String[] IMAGE_PREFIXES = {"user/user-profile-image/", "user/user-profile-image-other/",
            "store/product-image/", "store/store-category-image/", "store-image/", "get-store-gallery-image/",
            "business-card/get-image/", "business-card/get-image-temp/", "business-card/get-media-image/", "slider-image/"};

    private static final String[] STATIC_PAGES = {"require-data/global-rules", "require-data/guide",
            "require-data/warnings", "privacy", "faq", "contactus"};

    private Pages() {
    }

    /** The answer for an image, static page or payment page, or null for everything else. */
    static Object serve(StubServer s, String method, String path) {
        if (!method.equals("GET")) return null;
        Db db = s.db;
        if (path.startsWith("/generate-bank-form/")) return bankForm(db, path.substring(20));
        if (path.startsWith("/fail-pay/"))
            return StubServer.Raw.html("پرداخت ناموفق", "<p>پرداخت صورتحساب " + path.substring(10) + " انجام نشد.</p>");
        if (path.startsWith("/success-pay/"))
            return StubServer.Raw.html("پرداخت موفق", "<p>پرداخت صورتحساب " + path.substring(13) + " با موفقیت انجام شد.</p>");
        if (!path.startsWith(StubServer.API + "/")) return null;
        String rest = path.substring(StubServer.API.length() + 1);
        for (String page : STATIC_PAGES) {
            if (rest.equals(page)) {
                JsonNode p = db.seed.path("pages").path(page.replace("require-data/", ""));
                return StubServer.Raw.html(p.path("title").asText(), "<p>" + p.path("text").asText() + "</p>");
            }
        }
        for (String prefix : IMAGE_PREFIXES) if (rest.startsWith(prefix)) return image(db, rest);
        return null;
    }

    private static StubServer.Raw image(Db db, String rest) {
        int cut = rest.lastIndexOf('/');
        String last = rest.substring(cut + 1);
        boolean sized = last.matches("\\d+");
        String key = sized ? rest.substring(0, cut) : rest;
        byte[] img = db.images.get(key);
        if (img == null) img = db.images.get(alias(key));
        if (img == null) return new StubServer.Raw(200, "image/png", StubServer.placeholderPng(key, sized ? Integer.parseInt(last) : 200));
        boolean png = img.length > 4 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        return new StubServer.Raw(200, png ? "image/png" : "image/jpeg", img);
    }

    /** Other names of the same stored image: another user's profile image, a card's pending image. */
    private static String alias(String key) {
        if (key.startsWith("user/user-profile-image-other/"))
            return "user/user-profile-image/" + key.substring(key.lastIndexOf('/') + 1);
        return key.replace("business-card/get-image-temp/", "business-card/get-image/");
    }

    private static StubServer.Raw bankForm(Db db, String id) {
        ObjectNode inv = db.get("invoices", parse(id));
        if (inv == null) return StubServer.Raw.html("صورتحساب یافت نشد", "<p>صورتحسابی با این شماره وجود ندارد.</p>");
        boolean paid = inv.path("paid").asBoolean();
        String target = (paid ? "/success-pay/" : "/fail-pay/") + id;
        String text = "<meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"><p>صورتحساب " + id + " به مبلغ "
                + inv.path("amount").asText() + " تومان: " + (paid ? "پرداخت شده است." : "پرداخت انجام نشد.")
                + "</p><p><a href=\"" + target + "\">ادامه</a></p>";
        return StubServer.Raw.html("درگاه پرداخت", text);
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
