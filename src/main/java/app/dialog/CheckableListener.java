package app.dialog;

/**
 * Flips the checked state of one list row.
 */
public interface CheckableListener {

    void toggle(int position);
}
