/*
 * Generic callback that reports an event on the item at an index, with its data.
 */
package app.adapter;

public interface ItemCallback<T> {
    void onItemEvent(int index, T data);
}
