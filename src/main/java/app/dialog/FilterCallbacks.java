package app.dialog;

import com.fennonor.data.model.FilterStore;

/**
 * These are callback contracts for filter dialogs. The nested interfaces stand apart from the
 * outer one.
 */
public interface FilterCallbacks {

    interface ActionCallback {
        void onConfirm();

        void onDismiss();
    }

    interface FilterStoreCallback {
        void onFilter(FilterStore filterStore);

        void onCancel();
    }


    void onResult(Object result);

    void onClear();


}
