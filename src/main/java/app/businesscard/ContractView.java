/*
 * Declares the operations a caller needs from a contract form. They cover reading marketer code,
 * label, phone, email, description, notes and code, and filling name, email and duration options.
 * They also control validation, keyboard, dialogs, snackbars, the picker, reloads and the card
 * image.
 */
package app.businesscard;

import android.graphics.Bitmap;

import com.fennonor.data.jsonmodel.ContractDurationJson;

import java.util.List;

interface ContractView {
    String getMarketerCode();

    String getLabel();

    String getPhone();

    String getEmail();

    String getDescription();

    String getNotes();

    String getCode();

    void setName(String name);

    void setEmail(String email);

    void setDurations(List<ContractDurationJson> durations);

    void onRetry();

    void hideSnack();

    void resetForm();

    void openPicker();

    void showSnack();

    void reload();

    void setDurationIndex(int index);

    /**
     * Builds the text for a duration of the given count; the wording is left to the
     * implementation.
     */
    String getDurationLabel(int count);

    void setChecked(boolean b);

    boolean isValid();

    void dismiss();

    void validate();

    void hideKeyboard();

    void showDialog();

    void hideDialog();

    void notifySaved();

    void setCardImage(Bitmap bitmap);

    void refresh();

    void clearInput();

    void onBackPressed();
}
