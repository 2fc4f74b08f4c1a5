/*
 * Applies a line height taken from a text appearance to an AppCompatTextView, both at inflation
 * and whenever setTextAppearance is called. A theme boolean can turn this off, in which case
 * neither path does anything. At inflation, a line height set on the view itself through its
 * attributes, style or default style takes precedence, and the text appearance is consulted only
 * when no such value resolves. readFirstDimension backs both lookups by trying the platform
 * attribute before the Material one.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.theme.ThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

/**
 * Gets line height from style, theme, or attrs and applies it to the text view.
 */
public class LineHeightTextView extends AppCompatTextView {

    public LineHeightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The themed context from ThemeWrapper is what getContext returns afterwards, so
        // initLineHeight resolves attributes against it.
        super(ThemeWrapper.createThemedContext(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        initLineHeight(attrs, defStyleAttr, 0);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Unlike at inflation, the appearance's line height is applied here even if the view sets
        // its own line height.
        if (isLineHeightEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }

    private void initLineHeight(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (!isLineHeightEnabled(context)) {
            return;
        }
        Resources.Theme theme = context.getTheme();
        // The textAppearance resource is read only when the view has no line height of its own.
        if (!hasLineHeightAttrs(context, theme, attrs, defStyleAttr, defStyleRes)) {
            int resId = getLineHeightResId(theme, attrs, defStyleAttr, defStyleRes);
            if (resId != -1) {
                applyLineHeight(theme, resId);
            }
        }
    }

    private static boolean isLineHeightEnabled(Context context) {
        // Defaults to true when the theme does not define the attribute.
        return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    }

    private static int getLineHeightResId(Resources.Theme theme, AttributeSet attrs, 
                                          int defStyleAttr, int defStyleRes) {
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, 
                                                      defStyleAttr, defStyleRes);
        // -1 marks a missing textAppearance, which initLineHeight then skips.
        int resId = ta.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
        ta.recycle();
        return resId;
    }

    private static boolean hasLineHeightAttrs(Context context, Resources.Theme theme, 
                                               AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView,
                                                      defStyleAttr, defStyleRes);
        int value = readFirstDimension(context, ta, 
            R.styleable.MaterialTextView_android_lineHeight, R.styleable.MaterialTextView_lineHeight);
        ta.recycle();
        return value != -1;
    }

    private void applyLineHeight(Resources.Theme theme, int resId) {
        TypedArray ta = theme.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        int lineHeight = readFirstDimension(getContext(), ta,
            R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
        ta.recycle();
        // Zero is accepted; only -1, meaning neither attribute resolved, leaves the current line
        // height unchanged.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static int readFirstDimension(Context context, TypedArray ta, int... attrIds) {
        int result = -1;
        // Stops at the first id that yields a non-negative size. For example, with
        // android:lineHeight absent (-1) and the Material lineHeight resolving to 24px, the loop
        // returns 24; if both are absent, it returns -1.
        for (int i = 0; i < attrIds.length && result < 0; i++) {
            result = MaterialResources.getDimensionPixelSize(context, ta, attrIds[i], -1);
        }
        return result;
    }
}
