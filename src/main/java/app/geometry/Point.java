/*
 * Read-only two-dimensional point with double coordinates.
 */
package app.geometry;

public interface Point {
     double getX();
     double getY();
}
