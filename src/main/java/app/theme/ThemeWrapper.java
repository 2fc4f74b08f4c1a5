/*
 * Wraps a view's context in its materialThemeOverlay style, then layers the view's android:theme
 * or app:theme overlay on top; createThemedContext calls the two private readers in that order.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Wraps a context with the theme overlay declared in a view's attributes.
 */
public class ThemeWrapper {
    private static final int[] THEME_ATTRS = {android.R.attr.theme,
            R.attr.theme};
    private static final int[] STYLE_ATTRS = {R.attr.materialThemeOverlay};

    private static int getThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        final int androidThemeId = a.getResourceId(0, 0);
        final int themeId = a.getResourceId(1, 0);
        a.recycle();

        // android:theme takes precedence; app:theme is used only when android:theme resolves to 0,
        // and when both are unset the result is 0.
        return androidThemeId == 0 ? themeId : androidThemeId;
    }

    private static int getStyleResId(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {

        // Resolution follows the usual styled-attribute order: explicit attrs first, then the
        // style named by defStyleAttr in the theme, then defStyleRes.
        TypedArray a = context.obtainStyledAttributes(attrs, STYLE_ATTRS,
                defStyleAttr, defStyleRes);
        final int styleId = a.getResourceId(0, 0);
        a.recycle();

        return styleId;
    }

    public static Context createThemedContext(Context context, AttributeSet attrs,
                                              int defStyleAttr,
                                              int defStyleRes) {
        final int styleId = getStyleResId(context, attrs, defStyleAttr, defStyleRes);

        // Already wrapped with the same style: nothing to do
        final boolean internal = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styleId;

        // A zero id means no overlay was found; returning early also avoids wrapping a context
        // that is already themed with this same style.
        if (styleId == 0 || internal) {
            return context;
        }

        ContextThemeWrapper newContext = new ContextThemeWrapper(context, styleId);
        final int themedOverlayMaterialResId;
        themedOverlayMaterialResId = getThemeOverlayId(context, attrs);
        if (themedOverlayMaterialResId != 0) {
            // Forced application lets the view's theme overlay override any matching attributes
            // set by the material overlay style.
            newContext.getTheme().applyStyle(themedOverlayMaterialResId, true);
        }
        return newContext;
    }
}
