/*
 * Contract for shapes that can be enabled, hit-tested at integer coordinates, scaled and
 * positioned.
 */
package app.geometry;

public interface Shape {
    boolean isEnabled();
    void setEnabled(boolean isEnabled);
    boolean contains(int x, int y);
    double scale(double extra);
    boolean isVisible();
    void setPosition(Point point);
    void moveTo(Point point);
}
