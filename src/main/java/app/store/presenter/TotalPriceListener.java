package app.store.presenter;

/**
 * Passed to ProductBrandAdapter by whoever builds it. It has no methods: the adapter reports the
 * basket total through its MessageView.
 */
public interface TotalPriceListener {
}
