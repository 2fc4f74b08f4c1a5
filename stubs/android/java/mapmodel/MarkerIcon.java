// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK): a marker's picture.
package mapmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * A marker picture: either a drawable resource or a pin drawn in a given hue. Made by
 * {@link MarkerIconFactory}.
 */
public final class MarkerIcon {
    /** Size of a drawn pin, in dp (that of the Google map's default marker). */
    private static final int PIN_WIDTH_DP = 27;
    private static final int PIN_HEIGHT_DP = 43;

    private final int resourceId;
    private final float hue;

    MarkerIcon(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /**
     * The picture as a Drawable: the resource, or a pin whose head and point are filled with the
     * hue (0 red, 120 green, 240 blue) and whose head has a darker dot.
     */
    public Drawable toDrawable(Context context) {
        if (resourceId != 0) {
            return ResourcesCompat.getDrawable(context.getResources(), resourceId, context.getTheme());
        }
        float density = context.getResources().getDisplayMetrics().density;
        int width = Math.round(PIN_WIDTH_DP * density);
        int height = Math.round(PIN_HEIGHT_DP * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float centreX = width / 2f;
        float radius = centreX - density;
        float centreY = radius + density;

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.HSVToColor(new float[]{hue, 0.85f, 0.95f}));
        Path point = new Path();
        point.moveTo(centreX - radius * 0.7f, centreY + radius * 0.7f);
        point.lineTo(centreX, height - density);
        point.lineTo(centreX + radius * 0.7f, centreY + radius * 0.7f);
        point.close();
        canvas.drawPath(point, fill);
        canvas.drawCircle(centreX, centreY, radius, fill);

        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(Color.HSVToColor(new float[]{hue, 1f, 0.45f}));
        canvas.drawCircle(centreX, centreY, radius / 3f, dot);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
