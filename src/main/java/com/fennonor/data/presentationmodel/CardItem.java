/*
 * Holds one card's data for display: an id, a type number, title and comment text, an image path
 * and name, and an in-memory Bitmap. Each of the four shortcut constructors delegates to the
 * seven-argument one. It passes null for the fields it does not take, and -1 for type when no type
 * is given. The no-arg constructor instead leaves type at 0 and every reference null.
 */
package com.fennonor.data.presentationmodel;

import android.graphics.Bitmap;

public class CardItem {

    String imagePath;
    String imageName;
    String title;
    String comment;
    int id;
    int type;
    Bitmap image;

    public CardItem(int id, String title, Bitmap image) {
        this(null, null, title, null, id, -1, image);
    }

    public CardItem(int id, String title, String comment, Bitmap image) {
        this(null, null, title, comment, id, -1, image);
    }

    public CardItem() {
    }

    public CardItem(int id, String imagePath, String imageName, int type, Bitmap image) {
        this(imagePath, imageName, null, null, id, type, image);
    }

    public CardItem(int id, String imagePath, String imageName, String title) {
        this(imagePath, imageName, title, null, id, -1, null);
    }

    /**
     * Takes arguments in a different order from the shortcuts: path, name, title, comment, then
     * id, type and image, so a call that swaps two String arguments still compiles.
     */
    public CardItem(String imagePath, String imageName, String title, String comment, int id, int type, Bitmap image) {
        this.imagePath = imagePath;
        this.imageName = imageName;
        this.title = title;
        this.comment = comment;
        this.id = id;
        this.type = type;
        this.image = image;
    }

    public String getComment() {
        return comment;
    }

    public int getId() {
        return id;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
