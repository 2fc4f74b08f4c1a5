/*
 * Represents one message entry from JSON: the comment text, id, status, creation time, an optional
 * profile image and the posting user. getImageUrl combines the user's id with the profile image
 * name to build the image address for a requested size.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fennonor.data.model.Status;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageList {

    private String comment;
    private int id;
    @JsonProperty("profile_image")
    private ProfileImage profileImage;
    @JsonProperty("created_at")
    private String createdAt;
    private Status statusDelete;
    private int status;
    private User user;

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null when there is no profile image object, no image name, or an empty name.
     * Otherwise it joins the fixed base path, user id, image name and length, then replaces every
     * space with %20. For example, user id 7, name "my pic.png" and length 200 give a path ending
     * in /7/my%20pic.png/200.
     */
    public String getImageUrl(int length) {
        return profileImage != null && profileImage.getProfileImageName() != null && profileImage.getProfileImageName().length() != 0 ? ("http://core.app.example/api/v3/user/user-profile-image-other/" + user.getId() + "/" + profileImage.getProfileImageName() + "/" + length).replaceAll(" ", "%20") : null;
    }

    public ProfileImage getProfileImage() {
        return profileImage;
    }

    public int getStatus() {
        return status;
    }

    public Status getStatusDelete() {
        return statusDelete;
    }

    public User getUser() {
        return user;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProfileImage(ProfileImage profileImage) {
        this.profileImage = profileImage;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDelete(Status statusDelete) {
        this.statusDelete = statusDelete;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The accessors are package-private, but the annotated field lets Jackson fill it anyway.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProfileImage {
        @JsonProperty("profile_image_name")
        private String profileImageName;

         String getProfileImageName() {
            return profileImageName;
        }

        void setProfileImageName(String profileImageName) {
            this.profileImageName = profileImageName;
        }
    }

    /**
     * The posting user; only id and user_name are kept, and getImageUrl reads the id.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {
        private int id;
        @JsonProperty("user_name")
        private String userName;

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
