package com.fennonor.data.model;

import android.graphics.Bitmap;

/**
 * One image of a store gallery, either already on the server or picked on the device and being
 * uploaded. An id above 0 means the server knows the image.
 */
public class ImageAdded {

    /**
     * Where the image is in its upload. LOADED is an image already on the server.
     */
    public enum ImageStatus {
        LOADED, UPLOADING, UPLOADED, ERROR_UPLOADING
    }

    private int id;
    private String name;
    /**
     * The picked bitmap. It is null for an image made from a URL.
     */
    private Bitmap image;
    /**
     * A local file path or a URL, depending on the factory used.
     */
    private String path;
    private ImageStatus status;

    /**
     * Instances come from the two factory methods below.
     */
    private ImageAdded() {
    }

    /**
     * A picked image that is about to be uploaded: id 0 and status UPLOADING.
     */
    public static ImageAdded createImageFromLocalFile(Bitmap image, String path, String name) {
        ImageAdded imageAdded = new ImageAdded();
        imageAdded.image = image;
        imageAdded.path = path;
        imageAdded.name = name;
        imageAdded.status = ImageStatus.UPLOADING;
        return imageAdded;
    }

    /**
     * An image already on the server. The URL is kept as the path, the bitmap stays null and the
     * status is LOADED.
     */
    public static ImageAdded createImageFromUrl(int id, String name, String url) {
        ImageAdded imageAdded = new ImageAdded();
        imageAdded.id = id;
        imageAdded.name = name;
        imageAdded.path = url;
        imageAdded.status = ImageStatus.LOADED;
        return imageAdded;
    }

    public int getId() {
        return id;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public ImageStatus getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(ImageStatus status) {
        this.status = status;
    }
}
