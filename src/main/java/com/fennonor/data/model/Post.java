/*
 * Mutable record of one post: an int id, a title, content, a key and an update date kept as plain
 * text.
 */
package com.fennonor.data.model;

public class Post {

    int id;

    String postTitle ;

    String postContent ;

    String postKey ;

    /**
     * Stored as a String and never parsed here, so any date format passes through unchanged.
     */
    String dateUpdated ;

    public String getDateUpdated ( ) {
        return dateUpdated ;
    }

    public int getId ( ) {
        return id ;
    }

    public String getPostContent ( ) {
        return postContent ;
    }

    public String getPostKey ( ) {
        return postKey ;
    }

    public String getPostTitle ( ) {
        return postTitle ;
    }

    public void setDateUpdated ( String dateUpdated ) {
        this.dateUpdated = dateUpdated ;
    }

    public void setId ( int id ) {
        this.id = id ;
    }

    public void setPostContent ( String postContent ) {
        this.postContent = postContent ;
    }

    public void setPostKey ( String postKey ) {
        this.postKey = postKey ;
    }

    public void setPostTitle ( String postTitle ) {
        this.postTitle = postTitle ;
    }

    /**
     * Delegates to the full constructor with id 0 and empty strings, so a default Post holds no
     * null fields until a setter stores one.
     */
    public Post ( ) {
        this (0,"","","","") ;
    }

    public Post ( int id , String postTitle , String postContent , String postKey , String dateUpdated ) {
        this.id = id ;
        this.postTitle = postTitle ;
        this.postContent = postContent ;
        this.postKey = postKey ;
        this.dateUpdated = dateUpdated ;
    }
}
