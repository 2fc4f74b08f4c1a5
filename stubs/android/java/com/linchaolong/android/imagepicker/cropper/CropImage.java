// Stand-in for com.linchaolong.android.imagepicker.cropper.CropImage (linchaolong ImagePicker's
// cropper, not served at any version). There is no crop screen to pick a part with: the picture is
// kept whole, turned upright and scaled down to a bound size.
package com.linchaolong.android.imagepicker.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picked picture into a JPEG file in the app's cache directory.
 */
public final class CropImage {

    private CropImage() {
    }

    /**
     * Options for cropping the picture at source (a content: or file: Uri).
     */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /**
     * The crop options; each setter returns this.
     */
    public static final class ActivityBuilder {
        /** Longest side of a cropped picture, in pixels; larger pictures are scaled down to it. */
        private static final int MAX_SIDE = 2048;
        private static final int JPEG_QUALITY = 90;

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * Multi-touch resizing of the crop window. The stand-in has no window to resize, so the
         * value changes nothing.
         */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        /** The stand-in draws no guidelines, which is the only value it knows. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** The stand-in keeps the rectangular picture, which is the only value it knows. */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /**
         * Reads the source picture, turns it upright by its EXIF orientation, scales it so that its
         * longer side is at most 2048 pixels and writes it as cache/crop_&lt;millis&gt;.jpg.
         *
         * @return the file: Uri of the written picture
         * @throws IOException when the source can't be read or isn't a picture
         */
        public Uri crop(Context context) throws IOException {
            File copy = File.createTempFile("pick", ".tmp", context.getCacheDir());
            try {
                copyTo(context.getContentResolver(), copy);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(copy.getPath(), options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    throw new IOException("not a picture: " + source);
                }
                int longer = Math.max(options.outWidth, options.outHeight);
                options.inSampleSize = 1;
                while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap decoded = BitmapFactory.decodeFile(copy.getPath(), options);
                if (decoded == null) {
                    throw new IOException("not a picture: " + source);
                }

                float scale = Math.min(1f, MAX_SIDE / (float) Math.max(decoded.getWidth(), decoded.getHeight()));
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(rotationDegrees(copy));
                Bitmap cropped = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

                File target = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(target)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                }
                return Uri.fromFile(target);
            } finally {
                copy.delete();
            }
        }

        private void copyTo(ContentResolver resolver, File file) throws IOException {
            try (InputStream in = resolver.openInputStream(source)) {
                if (in == null) {
                    throw new FileNotFoundException("can't open " + source);
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }

        private static int rotationDegrees(File file) throws IOException {
            switch (new ExifInterface(file.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }
}
