// Stand-in for com.linchaolong.android.imagepicker.ImagePicker (linchaolong ImagePicker, not served
// at any version): picks one picture through the system chooser (ACTION_GET_CONTENT, plus the
// camera where a photo can be stored) and crops it with the stand-in CropImage.
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.IOException;

/**
 * One pick at a time: {@code startChooser} opens the chooser, and the host hands its activity and
 * permission results to {@code onActivityResult} and {@code onRequestPermissionsResult}, which
 * ignore results that aren't the picker's.
 *
 * <p>The camera writes its photo into a new MediaStore entry, which the picker deletes once the
 * picture has been cropped or the pick has ended. On API 23 to 28 that needs
 * WRITE_EXTERNAL_STORAGE, which the picker asks for first; without it the chooser offers the
 * gallery only.
 */
public class ImagePicker {
    private static final String TAG = "ImagePicker";
    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    private static final int PERMISSION_REQUEST_CODE = 201;

    private Callback callback;
    /** The MediaStore entry offered to the camera for the open pick, or null. */
    private Uri cameraUri;

    public void startChooser(Activity activity, Callback callback) {
        start(new Host(activity, null), callback);
    }

    public void startChooser(Fragment fragment, Callback callback) {
        start(new Host(null, fragment), callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onResult(new Host(activity, null), requestCode, resultCode, data);
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        onResult(new Host(null, fragment), requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onPermissions(new Host(activity, null), requestCode, permissions, grantResults);
    }

    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        onPermissions(new Host(null, fragment), requestCode, permissions, grantResults);
    }

    private void start(Host host, Callback callback) {
        this.callback = callback;
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 28 && !canStorePhoto(host.context())) {
            host.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            openChooser(host);
        }
    }

    /**
     * A refusal goes to the callback's onPermissionDenied; the chooser then opens without the
     * camera.
     */
    private void onPermissions(Host host, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || callback == null) {
            return;
        }
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionDenied(requestCode, permissions, grantResults);
        }
        openChooser(host);
    }

    private void openChooser(Host host) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, null);
        cameraUri = Build.VERSION.SDK_INT >= 29 || canStorePhoto(host.context()) ? newPhotoEntry(host.context()) : null;
        if (cameraUri != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        host.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * A picture from the gallery comes as the result's data; a photo is in the camera's entry.
     * The callback gets the picked Uri, then configures the crop and gets the cropped file. A
     * cancelled pick, or one that can't be read, reaches the callback no further.
     */
    private void onResult(Host host, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || callback == null) {
            return;
        }
        Context context = host.context();
        Uri camera = cameraUri;
        cameraUri = null;
        try {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri picked = data != null && data.getData() != null ? data.getData() : camera;
            if (picked == null) {
                return;
            }
            callback.onPickImage(picked);
            CropImage.ActivityBuilder builder = CropImage.activity(picked);
            callback.cropConfig(builder);
            Uri cropped;
            try {
                cropped = builder.crop(context);
            } catch (IOException e) {
                Log.e(TAG, "can't crop " + picked, e);
                return;
            }
            callback.onCropImage(cropped);
        } finally {
            if (camera != null) {
                context.getContentResolver().delete(camera, null, null);
            }
        }
    }

    private static boolean canStorePhoto(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A new, empty picture entry in the shared pictures, or null when the media store refuses it.
     */
    private static Uri newPhotoEntry(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "no camera: the media store refused a new picture", e);
            return null;
        }
    }

    /**
     * What the picker tells about a pick.
     */
    public abstract static class Callback {

        /** The picture the user chose, before cropping. */
        public abstract void onPickImage(Uri imageUri);

        /** The cropped picture: a file: Uri in the cache directory. */
        public abstract void onCropImage(Uri imageUri);

        /** Sets the crop options for the picture just picked. */
        public abstract void cropConfig(CropImage.ActivityBuilder builder);

        /** The storage permission the camera needs was refused. */
        public abstract void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * The activity or fragment that started the pick.
     */
    private static final class Host {
        private final Activity activity;
        private final Fragment fragment;

        Host(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        Context context() {
            return activity != null ? activity : fragment.requireContext();
        }

        void startActivityForResult(Intent intent, int requestCode) {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        }

        void requestPermissions(String[] permissions, int requestCode) {
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else {
                fragment.requestPermissions(permissions, requestCode);
            }
        }
    }
}
