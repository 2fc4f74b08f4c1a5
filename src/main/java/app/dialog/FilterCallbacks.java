package app.dialog;

import com.fennonor.data.model.FilterStore;

/**
 * These are callback contracts for filter dialogs. The nested interfaces stand apart from the
 * outer one.
 */
public interface FilterCallbacks {

    /**
     * Answers of an OK/cancel prompt. Cancel calls onCancel and then onDismiss; screens override
     * whichever of the two they need.
     */
    interface ActionCallback {
        void onConfirm();

        default void onCancel() {
        }

        default void onDismiss() {
        }
    }

    interface FilterStoreCallback {
        void onFilter(FilterStore filterStore);

        void onCancel();
    }


    void onResult(Object result);

    void onClear();


}
