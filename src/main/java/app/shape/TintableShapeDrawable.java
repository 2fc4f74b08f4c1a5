/*
 * Wraps a MaterialShapeDrawable so the shape appears only while the current state set passes
 * RippleUtils.shouldDrawRippleCompat. Bounds, state, alpha, color filter, tint and shape model are
 * all forwarded to the inner drawable. That inner drawable lives in a WrapperState together with
 * the draw flag. Because that state is also the ConstantState, newDrawable and mutate each build a
 * fresh copy of the inner drawable rather than sharing it.
 */
package app.shape;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.TintAwareDrawable;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/**
 * Drawable that hands every call to one MaterialShapeDrawable held in a WrapperState, and draws it
 * only while the last state set passed RippleUtils.shouldDrawRippleCompat.
 */
public class TintableShapeDrawable extends Drawable implements Shapeable, TintAwareDrawable {

  @Override
  public TintableShapeDrawable mutate() {
    // Each call replaces the state with a copy, so this drawable stops sharing its inner shape
    // with others made from the same constant state; calling it twice copies twice.
    state = new WrapperState(state);
    return this;
  }

  @Override
  public void draw(Canvas canvas) {
    // The flag is false until a state change passes the ripple check, so a freshly built drawable
    // draws nothing.
    if (state.stateful) {
      state.shapeDrawable.draw(canvas);
    }
  }

  @Override
  public ConstantState getConstantState() {
    return state;
  }

  @Override
  public int getOpacity() {
    return state.shapeDrawable.getOpacity();
  }

  @Override
  public boolean isStateful() {
    // Always reports itself stateful so the framework delivers state changes, which decide whether
    // anything is drawn.
    return true;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    state.shapeDrawable.setBounds(bounds);
  }

  @Override
  protected boolean onStateChange(int[] state) {
    boolean superState = super.onStateChange(state);
    // The inner drawable gets the state first, so its state-dependent colors stay current even
    // when the draw flag does not change.
    boolean shapeState = this.state.shapeDrawable.setState(state);
    boolean stateful = RippleUtils.shouldDrawRippleCompat(state);
    // Reports a change whenever the draw flag flips; otherwise it reports whether the base class
    // or the inner drawable changed.
    if (this.state.stateful != stateful) {
      this.state.stateful = stateful;
      return true;
    }
    return superState || shapeState;
  }

  @Override
  public void setAlpha(int alpha) {
    state.shapeDrawable.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    state.shapeDrawable.setColorFilter(colorFilter);
  }

  @Override
  public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
    state.shapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
  }

  @Override
  public ShapeAppearanceModel getShapeAppearanceModel() {
    return state.shapeDrawable.getShapeAppearanceModel();
  }

  @Override
  public void setTint(int tintColor) {
    state.shapeDrawable.setTint(tintColor);
  }

  @Override
  public void setTintList(ColorStateList tint) {
    state.shapeDrawable.setTintList(tint);
  }

  @Override
  public void setTintMode(PorterDuff.Mode tintMode) {
    state.shapeDrawable.setTintMode(tintMode);
  }

  // Wrapper state that stores the shape drawable.
  static final class WrapperState extends ConstantState {
    MaterialShapeDrawable shapeDrawable;
    boolean stateful;

    public WrapperState(MaterialShapeDrawable shapeDrawable) {
      this.shapeDrawable = shapeDrawable;
      stateful = false;
    }

    public WrapperState(WrapperState orig) {
      // The copy gets a new MaterialShapeDrawable built from the original's constant state, so the
      // two share no drawable. The cast assumes newDrawable returns a MaterialShapeDrawable.
      shapeDrawable = (MaterialShapeDrawable) orig.shapeDrawable.getConstantState().newDrawable();
      stateful = orig.stateful;
    }

    @Override
    public int getChangingConfigurations() {
      return 0;
    }

    @Override
    public TintableShapeDrawable newDrawable() {
      return new TintableShapeDrawable(new WrapperState(this));
    }
  }

  WrapperState state;

  public TintableShapeDrawable(ShapeAppearanceModel shapeAppearanceModel) {
    this(new WrapperState(new MaterialShapeDrawable(shapeAppearanceModel)));
  }

  private TintableShapeDrawable(WrapperState state) {
    this.state = state;
  }
}
