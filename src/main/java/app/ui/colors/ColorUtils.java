/*
 * Static helpers that turn theme attributes into colors and color state lists, and that mix
 * colors. A lookup resolves an attribute through ThemeAttrs to a TypedValue. resolveColor or
 * resolveColorStateList then reads the referenced resource when resourceId is nonzero, and the
 * inline data value otherwise. The blend helpers scale a foreground's alpha and composite it over
 * a background.
 */
package app.ui.colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import theme.ThemeAttrs;

public class ColorUtils {

    /**
     * Scales the color's existing alpha rather than replacing it. Alpha 128 on an opaque color
     * gives 128*255/255 = 128, but on a color with alpha 128 it gives 128*128/255 = 64 after
     * integer division.
     */
    public static int withAlpha(@ColorInt int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(
                color,
                alpha * Color.alpha(color) / 255);
    }

    /**
     * The default is returned only when the attribute does not resolve, and it is returned as a
     * color value, not looked up as a resource.
     */
    public static int getThemeColor(Context context,
                                    @AttrRes int attrResId,
                                    @ColorInt int defColorResId) {
        final TypedValue tv = ThemeAttrs.resolveAttribute(context, attrResId);
        if (tv != null) {
            return resolveColor(context, tv);
        }
        return defColorResId;
    }


    public static int getThemeColorByName(Context context,
                                          @AttrRes int attrResId,
                                          String attrName
    ) {
        return resolveColor(context, ThemeAttrs.resolveAttributeNamed(context, attrResId, attrName));
    }

    public static @ColorInt int getViewThemeColor(@NonNull View view, @AttrRes int attrResId) {
        return resolveColor(view.getContext(), ThemeAttrs.resolveViewAttribute(view, attrResId));
    }

    public static int getViewThemeColorOrDefault(@NonNull View view,
                                                 @AttrRes int attrResId,
                                                 @ColorInt int defColorResId) {
        return getThemeColor(view.getContext(), attrResId, defColorResId);
    }


    public static ColorStateList getThemeColorStateListOrDefault(Context context,
                                                                 @AttrRes int attrResId,
                                                                 ColorStateList def) {
        final TypedValue tv = ThemeAttrs.resolveAttribute(context, attrResId);
        ColorStateList result = null;
        if (tv != null) {
            result = resolveColorStateList(context, tv);
        }
        // def covers both an unresolved attribute and a resource lookup that returns null; the
        // inline branch of resolveColorStateList always builds a state list.
        return result != null ? result : def;
    }

    public static ColorStateList getThemeColorStateList(Context context,
                                                        @AttrRes int attrResId) {
        final TypedValue tv = ThemeAttrs.resolveAttribute(context, attrResId);
        if (tv == null) {
            return null; // Reference does not exist.
        }

        // Unlike resolveColorStateList, an inline value of 0 counts as unset and gives null
        // instead of a transparent state list.
        if (tv.resourceId != 0) {
            return ContextCompat.getColorStateList(context, tv.resourceId);
        } else if (tv.data != 0) {
            return ColorStateList.valueOf(tv.data);
        } else {
            return null; // Attribute wasn't set
        }
    }

    public static boolean isColorLight(@ColorInt int pixel) {
        // The value 0 is never light; otherwise luminance above 0.5 counts as light, so white
        // (luminance 1.0) is light and black is not.
        return pixel != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(pixel) > 0.5;
    }

    /**
     * 合成颜色
     *
     * @param background 背景颜色
     * @param foregrand  前景颜色
     * @return int
     */
    public static int compositeOver(@ColorInt int background, @ColorInt int foregrand) {
        return androidx.core.graphics.ColorUtils.compositeColors(foregrand, background);
    }

    /**
     * 融合颜色：按比例缩放前景颜色的透明度后叠加到背景颜色上
     *
     * @param color1 背景颜色
     * @param color2 前景颜色
     * @param ratio  前景透明度比例
     * @return int
     */
    public static int blendColors(@ColorInt int color1, @ColorInt int color2, float ratio) {
        // ratio scales the foreground alpha: ratio 0.5 on an opaque foreground gives
        // Math.round(127.5) = 128, so the result lies about halfway between the two colors.
        return compositeOver(color1,
                androidx.core.graphics.ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * ratio)));
    }


    /**
     * 融合指定主题颜色
     *
     * @param from  颜色1
     * @param too   颜色2
     * @param ratio 融合比例
     * @return int
     */
    public static int blendThemeColors(View view,
                                       @AttrRes int from,
                                       @AttrRes int too, float ratio) {
        return blendColors(
                getViewThemeColor(view, from),
                getViewThemeColor(view, too),
                ratio);
    }

    /**
     * A nonzero resourceId means the attribute points at a color resource, which is loaded;
     * otherwise data holds the color inline.
     */
    private static int resolveColor(Context context, TypedValue value) {
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        } else {
            return value.data;
        }
    }

    private static ColorStateList resolveColorStateList(Context context, TypedValue value) {
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        } else {
            return ColorStateList.valueOf(value.data);
        }
    }

}
