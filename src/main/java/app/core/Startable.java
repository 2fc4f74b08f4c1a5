/*
 * Contract for components that can be told to start.
 */
package app.core;

public interface Startable {
    void start();
}
