/*
 * Saves a canvas layer with alpha: API levels above LOLLIPOP use the flag-less overload, while
 * older ones pass ALL_SAVE_FLAG.
 */
package app.graphics;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasUtils {

    public static int saveLayerAlphaCompat(Canvas src,
            float l, float t, float r, float b, int alpha) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            return src.saveLayerAlpha(l, t, r, b, alpha);
        return src.saveLayerAlpha(l, t, r, b, alpha, Canvas.ALL_SAVE_FLAG);
    }

}
