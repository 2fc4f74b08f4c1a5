package app.search;

/**
 * Told which seller row the user deleted, before the row leaves the list.
 */
public interface SellerDeleteListener {

    void onDelete(int position);
}
