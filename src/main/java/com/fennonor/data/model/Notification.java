package com.fennonor.data.model;

/**
 * One row of the local notfication table. Its simple name is the same as
 * android.app.Notification, so a file that uses both must qualify one of them.
 */
public class Notification {

    private int id;
    private String title;
    private String body;
    private int type;
    /**
     * Stored in the refer_id column.
     */
    private int related_id;
    /**
     * 0 or 1, kept as an int.
     */
    private int isRead;
    private int status;
    private String date;

    public Notification() {
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getRelated_id() {
        return related_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setRelated_id(int related_id) {
        this.related_id = related_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
