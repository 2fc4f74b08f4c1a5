package com.fennonor.data.model;

/**
 * A user's comment together with the name of the user who wrote it.
 */
public class Comment {

    private String userName;
    private String comment;

    public Comment() {
    }

    public String getComment() {
        return comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
