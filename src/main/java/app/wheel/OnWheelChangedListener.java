package app.wheel;

import com.fennonor.utils.wheel.WheelView;

/**
 * Told each time the wheel's current item changes, by a scroll or by setCurrentItem.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
