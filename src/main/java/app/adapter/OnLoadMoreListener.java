package app.adapter;

/**
 * Called by a paged list adapter when the list has been scrolled near its last item and the next
 * page should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
