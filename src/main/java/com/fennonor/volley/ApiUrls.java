package com.fennonor.volley;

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
}
