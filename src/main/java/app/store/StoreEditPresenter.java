/*
 * Presenter behind a store form view. For a new store, it gathers the view's fields into a
 * StoreInfo, validates them and marks each failing field. For an existing store, it builds an
 * UpdateStoreInfo and sends it to the remote source. The user's auth token is read from the local
 * source in the constructor and passed to every remote call; setStoreImage and saveStore skip
 * their requests when it is missing. An image upload records a fixed file name that saveStore
 * later sends in meta. Callbacks check view for null because detachView clears it while requests
 * may still be running.
 */
package app.store;

import android.graphics.Bitmap;
import android.text.Html;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.StoreInfo;
import com.fennonor.data.model.UpdateStoreInfo;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreEditPresenter implements Startable {
    /**
     * Stays null until the local user callback fires; if no user is stored it remains null, and
     * uploads and saves are skipped.
     */
    private String authToken;
    StoreInfo storeInfo;
    /**
     * Empty means no image has been uploaded yet; saveStore adds the meta entry only when this is
     * non-empty.
     */
    private String imageFileName = "";
    /**
     * address, latitude and longitude come in through the setters and are copied into storeInfo by
     * fillStoreInfo. The coordinates default to 0, which validateStoreInfo rejects.
     */
    private String address;
    private double latitude;
    private double longitude;
    ProgramDataSource.Remote remoteDataSource;
    ProgramDataSource.Local localDataSource;
    StoreFormView view;

    public StoreEditPresenter(ProgramDataSource.Local localDataSource, StoreFormView storeEditFragment) {
        this.localDataSource = localDataSource;
        view = storeEditFragment;
        remoteDataSource = new ProgramRemoteDataSource();
        storeInfo = new StoreInfo();
        // authToken is assigned only in this callback, nowhere else in the presenter.
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                authToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
            }
        });
    }

    /**
     * A new store's form loads the category limits, which give each store category its type.
     */
    @Override
    public void start() {
        if (!view.isNewStore())
            return;
        remoteDataSource.getAddStoreRequireData(new ProgramDataSource.GetAddStoreRequireDataCallBack() {
            @Override
            public void onRequireDataLoaded(List<ContractDurationJson> contractDurations, List<CategoryLimitJson> categoryLimits) {
                if (view != null)
                    view.setCategoryLimits(categoryLimits);
            }

            @Override
            public void onAuthFailureError() {
                if (view != null)
                    view.showMessage(view.getResourceLabel(R.string.error_you_should_login));
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null)
                    view.showMessage(view.getResourceLabel(R.string.error_no_internet));
            }

            @Override
            public void onRequestTimeout() {
                if (view != null)
                    view.showMessage(view.getResourceLabel(R.string.error_no_internet));
            }

            @Override
            public void onResponseError(String message) {
                if (view != null)
                    view.showMessage(view.getResourceLabel(R.string.error_sending_info));
            }
        }, authToken);
    }

    /**
     * mapOfBitmap is the upload payload, keyed by field name. bitmap is the same resized image,
     * kept so the view can show it once the server confirms the upload.
     */
    private void uploadStoreImage(Map<String, Bitmap> mapOfBitmap, Bitmap bitmap) {
        view.setImageProgressVisible(true);
        remoteDataSource.addStoreImage(new ProgramDataSource.ImageCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setImageProgressVisible(false);
                    view.showMessage(view.getResourceLabel(R.string.error_you_should_login));
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setImageProgressVisible(false);
                    view.showMessage(view.getResourceLabel(R.string.error_no_internet));
                }
            }

            @Override
            public void onImageUpdated() {
                if (view != null) {
                    view.setImageProgressVisible(false);
                    view.setStoreImage(bitmap);
                    // The save button comes back only for an existing store, where saveStore is
                    // how the image name reaches the server.
                    if (!view.isNewStore())
                        view.setUploadButtonVisible(true);
                    // The name is fixed rather than read from the response; saveStore sends it in
                    // meta under the same key used for the upload field.
                    imageFileName = "store_image.jpg";
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setImageProgressVisible(false);
                    view.showMessage(view.getResourceLabel(R.string.error_no_internet));
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setImageProgressVisible(false);
                }
            }
        }, authToken, mapOfBitmap);
    }


    public void onMessage(String message) {
    }

    /**
     * Hides the save button while the request runs so it cannot be pressed again. Each failure
     * path restores the button and hides the spinner, while success leaves the button hidden.
     */
    private void sendStoreUpdate(JSONObject storeJSON) {
        view.setUploadButtonVisible(false);
        view.setUploadProgressVisible(true);
        remoteDataSource.updateStore(new ProgramDataSource.UpdateStoreCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.showMessage(view.getResourceLabel(R.string.error_you_should_login));
                    view.setUploadButtonVisible(true);
                    view.setUploadProgressVisible(false);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showMessage(view.getResourceLabel(R.string.error_no_internet));
                    view.setUploadButtonVisible(true);
                    view.setUploadProgressVisible(false);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getResourceLabel(R.string.error_no_internet));
                    view.setUploadButtonVisible(true);
                    view.setUploadProgressVisible(false);
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.showMessage(view.getResourceLabel(R.string.error_sending_info));
                    view.setUploadButtonVisible(true);
                    view.setUploadProgressVisible(false);
                }
            }

            @Override
            public void onStoreUpdated() {
                if (view != null) {
                    view.setUploadProgressVisible(false);
                    view.showMessage(view.getResourceLabel(R.string.update_successfully));
                }
            }
        }, "https://core.shop-service.example/api/v3/shop-manager/update-store-info", authToken, storeJSON);
    }

    /**
     * Reads the view's current fields plus the address and coordinates held by this presenter. The
     * category and location ids are already in storeInfo, put there by setCategory and
     * setLocation.
     */
    public void fillStoreInfo() {
        storeInfo.setType(view.getStoreType());
        storeInfo.setFull_name(view.getFullName());
        storeInfo.setName(view.getStoreName());
        storeInfo.setPhone(view.getPhone());
        storeInfo.setMobile(view.getMobile());
        storeInfo.setComment(view.getComment());
        storeInfo.setAddress(address);
        storeInfo.setLatitude(latitude);
        storeInfo.setLongitude(longitude);
    }

    /**
     * Checks every rule without stopping, so all failing fields are marked at once, and joins the
     * messages into one toast. Ranges: full name 5 to 39 characters, store name at least 2, phone
     * at least 5; ids must be positive, both coordinates strictly above 0, and type non-null.
     * Example: a 4-letter full name plus a 3-digit phone marks two fields and shows a two-line
     * message. trim drops the leading newline left when the full name passes.
     */
    public boolean validateStoreInfo(StoreInfo storeInfo) {
        boolean isValid = true;
        String errors = "";
        if (storeInfo.getFull_name().length() > 4 && storeInfo.getFull_name().length() < 40) {
            // Passing null clears any earlier error on that field; the other checks below work the
            // same way.
            view.showFullNameError(null);
        } else {
            view.showFullNameError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_full_name) + "</font>"));
            errors += view.getResourceText(R.string.error_full_name);
            isValid = false;
        }
        if (storeInfo.getCategory_id() > 0) {
            view.showCategoryError(null);
        } else {
            view.showCategoryError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_category) + "</font>"));
            errors += "\n" + view.getResourceText(R.string.error_store_category);
            isValid = false;
        }
        if (storeInfo.getLocation_id() > 0 && storeInfo.getLatitude() > 0 && storeInfo.getLongitude() > 0) {
            view.showLocationError(null);
        } else {
            view.showLocationError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_location) + "</font>"));
            errors += "\n" + view.getResourceText(R.string.error_store_location);
            isValid = false;
        }
        if (storeInfo.getType() != null) {
            view.showContractTypeError(null);
        } else {
            view.showContractTypeError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_type) + "</font>"));
            errors += "\n" + view.getResourceText(R.string.error_store_type);
            isValid = false;
        }
        if (storeInfo.getName().length() > 1) {
            view.showStoreNameError(null);
        } else {
            view.showStoreNameError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_name) + "</font>"));
            errors += "\n" + view.getResourceText(R.string.error_store_name);
            isValid = false;
        }
        if (storeInfo.getPhone().length() > 4) {
            view.showPhoneError(null);
        } else {
            view.showPhoneError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_phone) + "</font>"));
            errors += "\n" + view.getResourceText(R.string.error_store_phone);
            isValid = false;
        }
        if (errors.length() > 0)
            view.showMessage(errors.trim());
        return isValid;
    }

    public void setStoreImage(Bitmap bitmap) {
        // The resized bitmap is both uploaded and later shown, so the preview matches what was
        // sent. Without a token, nothing is uploaded and no message appears.
        Bitmap bitmapResized = FormatUtil.resizeBitmap(bitmap);
        Map<String, Bitmap> mapOfBitmap = new HashMap<>();
        mapOfBitmap.put("store_image", bitmapResized);
        if (authToken != null)
            uploadStoreImage(mapOfBitmap, bitmapResized);
    }

    public void submitStore() {
        fillStoreInfo();
        validateStoreInfo(storeInfo);
    }

    public void onBackStep() {
        view.showPreviousStep();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Only the location id goes into storeInfo; the name and full address text are sent to the
     * view for display only.
     */
    public void setLocation(LocationJSON location, String fullAddress) {
        storeInfo.setLocation_id(location.getId());
        view.setLocationText(location.getName() + " - " + fullAddress);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * After this, every callback that checks view does nothing. Methods that use view directly
     * must not be called afterwards.
     */
    public void detachView() {
        view = null;
    }

    /**
     * Stores only the category id for validation; the name goes to the view.
     */
    public void setCategory(StoreCategoryJSON category) {
        storeInfo.setCategory_id(category.getId());
        view.setCategoryText(category.getName());
    }

    /**
     * Saving an existing store checks only the phone, with a lower bound than validateStoreInfo: a
     * 4-character phone passes here but fails there.
     */
    private boolean validatePhone(UpdateStoreInfo updateStoreInfo) {
        if (updateStoreInfo.getPhone().length() > 3) {
            view.showPhoneError(null);
        } else {
            view.showPhoneError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_phone) + "</font>"));
            return false;
        }
        return true;
    }

    public void saveStore() {
        UpdateStoreInfo updateStoreInfo = new UpdateStoreInfo();
        updateStoreInfo.setStore_id(view.getStoreId());
        updateStoreInfo.setMobile(view.getMobile());
        updateStoreInfo.setPhone(view.getPhone());
        updateStoreInfo.setComment(view.getComment());
        // meta is a list of single-entry maps and is sent empty when no image has been uploaded.
        List<Map<String, String>> meta = new ArrayList<>();
        if (!imageFileName.equals("")) {
            Map<String, String> storeImage = new HashMap<>();
            storeImage.put("store_image", imageFileName);
            meta.add(storeImage);
        }
        updateStoreInfo.setMeta(meta);
        if (validatePhone(updateStoreInfo)) {
            // If the serialized text cannot be parsed, the empty object created here is what gets
            // sent.
            org.json.JSONObject json = new JSONObject();
            try {
                json = new JSONObject(JacksonJsonPresenter.getStringJson(updateStoreInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String token = authToken;
            // Without a non-empty token the validated update is not sent, and the view shows no
            // message.
            if (token != null && !token.equals(""))
                sendStoreUpdate(json);
        }
    }
}
