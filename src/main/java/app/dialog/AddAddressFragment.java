/*
 * Shows a dialog form where the user picks a location from a list, sets a map point through a
 * separate picker fragment and types an address text, all gathered into one shared AddressAdded
 * object. An AddressAdded passed to newInstance pre-fills the form. The views are looked up in
 * onCreateView and wired in onActivityCreated, which runs after it. The add button copies the
 * typed text into the object, validates it, hands it to the AddressListener and dismisses. Cancel
 * dismisses and then notifies the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.model.AddressAdded;

public class AddAddressFragment extends DialogFragment {

    private ProgressDialog progressDialog;
    private AddressListener listener;
    private TextView locationText;
    private Button pickPointButton, addAddressButton, cancelButton;
    private EditText addressEdit;
    /**
     * Starts as an empty object so a fresh form has something to fill; onActivityCreated replaces
     * it with the argument's object when one was passed.
     */
    private AddressAdded addressAdded = new AddressAdded();

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.sending_info));
    }

    /**
     * Checks in a fixed order and stops at the first gap, so only one toast shows: location first,
     * then map point, then address text. An empty string counts as missing, just like null.
     */
    private boolean validateAddress() {
        if (addressAdded.getLocation() == null) {
            Toast.makeText(requireContext(), R.string.error_store_location, Toast.LENGTH_LONG).show();
            return false;
        } else if (addressAdded.getLatLng() == null) {
            Toast.makeText(requireContext(), "\u0644\u0637\u0641\u0627 \u0622\u062f\u0631\u0633 \u0631\u0627 \u0628\u0631 \u0631\u0648\u06cc \u0646\u0642\u0634\u0647 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
            return false;
        } else if (addressAdded.getAddress() == null || addressAdded.getAddress().length() == 0) {
            Toast.makeText(requireContext(), R.string.error_store_address, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static AddAddressFragment newInstance(AddressAdded address) {
        AddAddressFragment f = new AddAddressFragment();
        Bundle args = new Bundle();
        // A null address leaves the key out of the bundle, so onActivityCreated keeps the empty
        // default object instead of reading one back.
        if (address != null)
            args.putParcelable("address", address);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The hidden state keeps the soft keyboard closed when the dialog first opens, even though
        // the form has an edit field.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The key is only present when newInstance got a non-null address. The location name is
        // read without a null check, so a passed address must already carry a location.
        if (bundle != null && bundle.containsKey("address")) {
            addressAdded = bundle.getParcelable("address");
            if (addressAdded != null) {
                locationText.setText(addressAdded.getLocation().getName());
                // With no map point the button keeps its layout label; otherwise it shows the
                // coordinates as "lat , lng".
                if (addressAdded.getLatLng() != null)
                    pickPointButton.setText(addressAdded.getLatLng().latitude + " , " + addressAdded.getLatLng().longitude);
                addressEdit.setText(addressAdded.getAddress());
            }
        }
        showProgressDialog();
        //locationText click listener
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked item arrives as a plain Object and is cast to LocationJSON, so the
                // selector must report that type. Clearing the error removes any marker left on
                // the location field.
                new AppDialogs(requireActivity(), new FilterCallbacks() {
                    @Override
                    public void onResult(Object selectedItem) {
                        LocationJSON location = (LocationJSON) selectedItem;
                        locationText.setText(location.getName());
                        addressAdded.setLocation(location);
                        locationText.setError(null);
                    }

                    @Override
                    public void onClear() {
                        requireActivity().finish();
                    }
                }).showConfirmActionDialog(false);
            }
        });
        //pickPointButton click listener
        pickPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker();
            }
        });
        //addAddressButton click listener
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is copied in before validation so validateAddress sees the current
                // field, including an empty one.
                addressAdded.setAddress(addressEdit.getText().toString());
                if (validateAddress()) {
                    if (listener != null) {
                        listener.onAddressAdded(addressAdded);
                    }
                    // isAdded prevents dismissing a fragment that is no longer attached to its
                    // manager.
                    if (isAdded())
                        dismiss();
                }
            }
        });
        //cancelButton click listener
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the dialog is dismissed before the listener is told, the reverse of the
                // order on the add path.
                if (isAdded())
                    dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    /**
     * The picker is seeded with the current point, or null if none has been chosen yet. Its
     * callback writes the chosen LatLng into the shared addressAdded, so a later add click
     * validates and sends that point.
     */
    void openPlacePicker() {
        LocationPickerFragment fragment = LocationPickerFragment.newInstance(addressAdded.getLatLng());
        fragment.show(getParentFragmentManager(), "place_picker_fragment");
        fragment.setListener(new LocationPickerFragment.OnLocationPickedListener() {
            @Override
            public void onLocationSelected(LatLng latLng) {
                Log.d("tag", "lat = " + latLng.latitude + " lng = " + latLng.longitude);
                addressAdded.setLatLng(latLng);
                // After a pick, the button shows a fixed confirmation label instead of the
                // coordinates.
                pickPointButton.setText("\u2714 \u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u0632 \u0646\u0642\u0634\u0647 \u2714");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_add_address, container, false);
        locationText = (TextView) rootView.findViewById(R.id.textview_store_location);
        pickPointButton = (Button) rootView.findViewById(R.id.button_pick_point);
        addAddressButton = (Button) rootView.findViewById(R.id.button_add_address);
        cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        addressEdit = (EditText) rootView.findViewById(R.id.edittext_address);
        return rootView;
    }

    /**
     * The host supplies this through setListener; both calls are optional because listener is
     * null-checked before each use.
     */
    public interface AddressListener {
        void onAddressAdded(AddressAdded address);

        void cancel();
    }
}
