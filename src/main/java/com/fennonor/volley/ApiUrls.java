package com.fennonor.volley;

import java.util.Locale;

/**
 * These fields are public static and not final, so any code can reassign them at runtime.
 * bankFormUrl alone ends with a slash.
 */
public class ApiUrls {
    public static String orderUrl = "https://core.appservice.example/api/v3/store/order";
    public static String businessCardUrl = "https://core.appservice.example/api/v3/business-card";
    public static String generateContractUrl = "https://core.appservice.example/api/v3/business-card/generate-contract";
    public static String bankFormUrl = "https://app.appservice.example/generate-bank-form/";
    public static String globalRulesUrl = "https://core.appservice.example/api/v3/require-data/global-rules";
    public static String guideUrl = "https://core.appservice.example/api/v3/require-data/guide";
    public static String warningsUrl = "https://core.appservice.example/api/v3/require-data/warnings";
    public static String privacyUrl = "https://core.appservice.example/api/v3/privacy";
    public static String faqUrl = "https://core.appservice.example/api/v3/faq";
    public static String contactUsUrl = "https://core.appservice.example/api/v3/contactus";

    /**
     * Returns url with its scheme, host and port replaced by the "fennonor.server" system
     * property, keeping the path, query and fragment. This is the only place that property is
     * read, and it is read on every call. For example, with the property set to
     * "http://127.0.0.1:43210", "https://core.shop.example/api/v3/store/12" becomes
     * "http://127.0.0.1:43210/api/v3/store/12". A path in the property (trailing slashes
     * dropped) goes in front of the kept path. The url comes back unchanged when the property is
     * unset or blank, when url is null, and when url does not start with http:// or https://, so
     * local file and resource addresses pass through.
     */
    public static String url(String url) {
        String server = System.getProperty("fennonor.server");
        if (url == null || server == null || server.trim().length() == 0)
            return url;
        String lower = url.toLowerCase(Locale.ROOT);
        if (!lower.startsWith("http://") && !lower.startsWith("https://"))
            return url;
        int authorityStart = url.indexOf("://") + 3;
        int pathStart = url.length();
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }
        String base = server.trim();
        while (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return base + url.substring(pathStart);
    }
}
