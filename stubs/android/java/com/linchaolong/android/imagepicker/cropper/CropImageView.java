// Stand-in for com.linchaolong.android.imagepicker.cropper.CropImageView (linchaolong ImagePicker's
// cropper, not served at any version): only its option types, as the stand-in has no crop screen.
package com.linchaolong.android.imagepicker.cropper;

/**
 * Holds the crop screen options that CropImage.ActivityBuilder takes. The stand-in crops without a
 * screen, so each option has only the value that matches what it does.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /** Lines over the crop window: the stand-in shows none. */
    public enum Guidelines {
        OFF
    }

    /** Shape of the crop window: the stand-in keeps the whole rectangular picture. */
    public enum CropShape {
        RECTANGLE
    }
}
