package app.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;

/**
 * Lets a screen pick one picture (gallery or camera) and get it back cropped, as a file in the
 * cache directory. The screen forwards its onActivityResult and onRequestPermissionsResult here.
 */
public class ImagePickerHelper {
    private final ImagePicker imagePicker = new ImagePicker();

    public void pickImage(Activity activity, ImagePickerCallback callback) {
        imagePicker.startChooser(activity, wrap(callback));
    }

    public void pickImage(Fragment fragment, ImagePickerCallback callback) {
        imagePicker.startChooser(fragment, wrap(callback));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(fragment, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        imagePicker.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        imagePicker.onRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
    }

    private static ImagePicker.Callback wrap(final ImagePickerCallback callback) {
        return new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
                callback.onImagePicked(imageUri);
            }

            @Override
            public void onCropImage(Uri imageUri) {
                callback.onImageCropped(imageUri);
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                callback.configureCrop(builder);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                callback.onPermissionsResult(requestCode, permissions, grantResults);
            }
        };
    }

    /**
     * What a screen hears about its pick, in this order: onImagePicked, configureCrop,
     * onImageCropped.
     */
    public interface ImagePickerCallback {

        /** Sets the crop options for the picture just picked. */
        void configureCrop(CropImage.ActivityBuilder builder);

        /** The chosen picture (a content: or file: Uri), before cropping. */
        void onImagePicked(Uri imageUri);

        /** The cropped picture: a file: Uri, so getPath() is its file path. */
        void onImageCropped(Uri imageUri);

        /** The storage permission the camera needs was refused; the gallery still opens. */
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
