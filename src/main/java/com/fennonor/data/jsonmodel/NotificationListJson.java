package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One notification of the user as the server lists it. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationListJson {

    /**
     * A key/value pair attached to a notification, such as store_id or business_card_id. Both
     * parts are strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NotificationMetaJson {
        private String meta_key;
        private String meta_value;

        public NotificationMetaJson() {
        }

        public String getMeta_key() {
            return meta_key;
        }

        public String getMeta_value() {
            return meta_value;
        }

        public void setMeta_key(String meta_key) {
            this.meta_key = meta_key;
        }

        public void setMeta_value(String meta_value) {
            this.meta_value = meta_value;
        }
    }

    private int id;
    private String title;
    private String content;
    /**
     * What the notification is about, for example "ORDER", "RATE" or "BUSINESS_CARD_EXTENSION".
     */
    private String type;
    /**
     * "0" while unread and "1" once read, kept as a string.
     */
    private String status;
    /**
     * Null, not an empty list, when the key is absent.
     */
    private List<NotificationMetaJson> meta;

    public NotificationListJson() {
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public List<NotificationMetaJson> getMeta() {
        return meta;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMeta(List<NotificationMetaJson> meta) {
        this.meta = meta;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
