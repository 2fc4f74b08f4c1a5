/*
 * A checkbox that can take its tint from the current theme instead of a fixed color. The
 * constructor reads its styled attributes through a themed context, applies an explicit button
 * tint if one is given, and records whether theme colors are wanted. The theme-based list is built
 * once per instance from the surface, control and on-surface colors, with one color for each
 * combination of enabled and checked. onAttachedToWindow applies that list when the flag is on and
 * i_2.b returns null. setUseMaterialThemeColors passes either the list or null to i_2.d.
 */
package app.ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.n0_2;
import androidx.core.widget.i_2;

import app.ui.colors.ColorUtils;
import app.theme.ThemeWrapper;

import resources.MaterialResources;

import com.google.android.material.internal.v_2;

import ids.AttrIds;
import ids.IoUtils;
import ids.StyleableIds;

public class MaterialThemeCheckBox extends n0_2  {
    private static final int defaultStyleRes;
    /**
     * Rows are matched in order and the first match wins; a minus sign means the state must be
     * absent, so the fourth row is disabled and unchecked.
     */
    private static final int[][] stateList = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialThemeCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.checkboxStyle);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once and cached, so theme changes after the first call are not picked
        // up by this instance.
        if (this.tintList == null) {
            int colorControl = ColorUtils.getViewThemeColor(this, AttrIds.colorControl);
            int colorOnSurface = ColorUtils.getViewThemeColor(this, AttrIds.colorOnSurface);
            int colorSurface = ColorUtils.getViewThemeColor(this, com.google.android.material.R.attr.colorSurface);
            // one color per entry of stateList, in the same order
            int[] color_states = new int[stateList.length];
            // Enabled and checked uses the control color at ratio 1.0; enabled and unchecked uses
            // on-surface at 0.54; both disabled rows use on-surface at 0.38, all over the surface
            // color.
            color_states[0] = ColorUtils.blendColors(colorSurface, colorControl, 1.0F);
            color_states[1] = ColorUtils.blendColors(colorSurface, colorOnSurface, 0.54F);
            color_states[2] = ColorUtils.blendColors(colorSurface, colorOnSurface, 0.38F);
            color_states[3] = ColorUtils.blendColors(colorSurface, colorOnSurface, 0.38F);
            this.tintList = new ColorStateList(stateList, color_states);
        }
        return this.tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag read from the attributes is applied only here, after attachment, and only when
        // i_2.b returns null.
        if (this.useMaterialThemeColors && i_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            i_2.d(this, getMaterialThemeColorsTintList());
            return;
        }
        i_2.d(this, null);
    }

    public MaterialThemeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ThemeWrapper.createThemedContext(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);

        Context themedContext = getContext();
        TypedArray attributes = v_2.i(themedContext, attrs, StyleableIds.checkboxAttrs, defStyleAttr, defaultStyleRes);
        if (attributes.hasValue(StyleableIds.checkboxButtonTint)) {
            i_2.d(this, MaterialResources.getColorStateList(themedContext, attributes, StyleableIds.checkboxButtonTint));
        }
        // Defaults to false when the attribute is absent.
        this.useMaterialThemeColors = attributes.getBoolean(StyleableIds.checkboxUseMaterialThemeColors, false);
        // The TypedArray is recycled once both values have been read and must not be used
        // afterwards.
        attributes.recycle();
    }

    static {
        defaultStyleRes = IoUtils.checkboxWidgetStyle;
    }
}
