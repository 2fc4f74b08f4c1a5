/*
 * Presenter for a business-card form: it keeps the choices made outside the text fields (category,
 * address, skills, education level, open/close times, related store, image name) and reads the
 * text fields from the view when it needs them. Price is loaded in steps: setCategory and
 * setAddress fill priceRequest, requestPrice adds duration and marketer code and calls loadPrice
 * only when the request is ready, and a loaded price clears priceStale. showError builds and
 * validates the card, then requests a price, reuses a saved card id, or posts the card.
 * showSuccess loads contract durations, setPageIndex loads related stores, and submit validates
 * the contract request. Every network callback checks view for null, because hideProgress detaches
 * it while requests may still be running.
 */
package app.businesscard;

import android.graphics.Bitmap;
import android.util.Log;

import com.fennonor.AppController;
import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddBusinessCard;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.BusinessCardContractRequest;
import com.fennonor.data.jsonmodel.BusinessCardPriceRequestData;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.model.EducationLevel;
import com.fennonor.data.model.Status;
import com.fennonor.data.model.StoreRelated;
import com.fennonor.data.model.StoreTime;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBusinessCardInfoPresenter implements BusinessCardView {

    /**
     * Set to null by hideProgress; callbacks check for that, but the synchronous methods call it
     * directly, so they must only run while a view is attached.
     */
    private ContractView view;
    private String userToken;
    private String imageName;
    /**
     * Set to LOADING, SUCCESS or ERROR by uploadImage and read by hasUnsavedData; it stays null
     * until an upload starts.
     */
    private Status imageStatus;
    private Status cardStatus;
    private BusinessCardCategory category;
    /**
     * Shared list: setSkills and setCategoryIndex change it in place and getSkills hands out the
     * same instance, so callers see and make the same changes.
     */
    private List<SkillJSON> skills = new ArrayList<>();
    private AddressAdded address;
    private EducationLevel educationLevel;
    /**
     * Stays null until getStoreTimes creates it with one default entry; buildOpenCloseTimes
     * iterates it.
     */
    private List<StoreTime> openCloseTimes;
    /**
     * -1 means no related store; only values above zero are sent in the card or the price request.
     */
    private int relatedStoreId = -1;
    /**
     * Null until a price load succeeds; validateCard treats null as "not ready" and triggers a
     * price request.
     */
    private String price;
    /**
     * Collects category id, location id, duration, marketer code and related store across calls;
     * requestPrice may replace it with a fresh copy.
     */
    private BusinessCardPriceRequestData priceRequest = new BusinessCardPriceRequestData();
    /**
     * True whenever an input that affects the price changes; showError will not post the card
     * until a price load clears it.
     */
    private boolean priceStale = true;
    private ProgramLocalDataSource localDataSource;
    private final ProgramRemoteDataSource remoteDataSource;

    /**
     * Set by setSaveEnabled; decides whether a saved card leads to setDurationIndex or to onRetry.
     */
    private boolean contractMode = false;
    /**
     * Above zero once the server has accepted a card; showError then reuses it instead of posting
     * again.
     */
    private int savedCardId = -1;
    /**
     * Blocks a second post while one is running; every callback of addBusinessCard clears it,
     * whatever the outcome.
     */
    private boolean addInProgress = false;

    /**
     * userToken is only set when the local source delivers a user; until then, and when no user
     * exists, it stays null and remote calls receive null.
     */
    AddBusinessCardInfoPresenter(ProgramLocalDataSource localDataSource,
                                 ContractView view) {
        this.localDataSource = localDataSource;
        remoteDataSource = new ProgramRemoteDataSource();
        this.view = view;
        loadUser();
    }

    /**
     * The caller must have a token; setChecked(true) before the request is matched by
     * setChecked(false) in each callback, and only a successful upload shows the cached bitmap.
     */
    private void uploadImage(Map<String, Bitmap> bitmap, final Bitmap cacheBitmap) {

        view.setChecked(true);
        imageStatus = Status.LOADING;
        remoteDataSource.addBusinessCardImage(new ProgramDataSource.ImageCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setChecked(false);
                    view.setName(view.getDurationLabel(R.string.error_you_should_login));
                    imageStatus = Status.ERROR;
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setChecked(false);
                    view.setName(view.getDurationLabel(R.string.error_no_internet));
                    imageStatus = Status.ERROR;
                }
            }

            @Override
            public void onImageUpdated() {
                if (view != null) {
                    view.setChecked(false);
                    view.setCardImage(cacheBitmap);
                    imageStatus = Status.SUCCESS;
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setChecked(false);
                    view.setName(view.getDurationLabel(R.string.error_no_internet));
                    imageStatus = Status.ERROR;
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.setChecked(false);
                    imageStatus = Status.ERROR;
                }
            }
        }, userToken, bitmap, imageName);
    }

    /**
     * view.validate runs on every call, even when a post is already in progress and nothing is
     * sent.
     */
    private void addBusinessCard(JSONObject businessCardRequest) {
        view.validate();
        if (!addInProgress) {
            // Set before the request starts so that a second tap while waiting falls through the
            // guard.
            addInProgress = true;
            remoteDataSource.addBusinessCard(new ProgramDataSource.AddBusinessCardCallback() {

                @Override
                public void onAuthFailureError() {
                    addInProgress = false;
                    if (view != null) {
                        view.notifySaved();
                    }
                }

                @Override
                public void onBusinessCard(int cardId) {
                    addInProgress = false;
                    savedCardId = cardId;
                    if (view == null) {
                        return;
                    }
                    view.notifySaved();
                    view.clearInput();
                    // contractMode picks the follow-up: setDurationIndex with the new id, or
                    // onRetry.
                    if (!contractMode) {
                        view.setDurationIndex(cardId);
                    } else {
                        view.onRetry();
                    }
                }

                @Override
                public void onFailedToConnectServer() {
                    addInProgress = false;
                    if (view != null) {
                        view.notifySaved();
                    }
                }

                @Override
                public void onRequestTimeout() {
                    addInProgress = false;
                    if (view != null) {
                        view.notifySaved();
                    }
                }

                @Override
                public void onResponseError(String errorMessage) {
                    addInProgress = false;
                    if (view != null) {
                        view.notifySaved();
                    }
                }

            }, userToken, businessCardRequest);
        }
    }

    /**
     * Fills the request from view getters with this mapping: getEmail to workplace name, getNotes
     * to first name, getPhone to last name, getCode to mobile, getLabel to phone, getDescription
     * to duration; category, address and related store are only set when chosen.
     */
    private AddBusinessCard buildAddBusinessCard() {
        AddBusinessCard addBusinessCard = new AddBusinessCard();
        addBusinessCard.setWorkPlaceName(view.getEmail());
        if (category != null) {
            addBusinessCard.setCategoryId(category.getId());
        }
        // Location id, address text and coordinates all come from the one selected address; with
        // none chosen these fields stay unset and validateCard rejects the card.
        if (address != null) {
            addBusinessCard.setLocationId(address.getLocation().getId());
            addBusinessCard.setAddress(address.getAddress());
            addBusinessCard.setLatitude(address.getLatLng().latitude);
            addBusinessCard.setLongitude(address.getLatLng().longitude);
        }
        addBusinessCard.setFirstName(view.getNotes());
        addBusinessCard.setLastName(view.getPhone());
        addBusinessCard.setMobile(view.getCode());
        addBusinessCard.setPhone(view.getLabel());
        addBusinessCard.setMarketerCode(view.getMarketerCode());
        addBusinessCard.setEducationLevel(educationLevel);
        addBusinessCard.setOpenCloseTimes(buildOpenCloseTimes());
        addBusinessCard.setSkills(toBusinessCardSkills(skills));
        if (relatedStoreId > 0) {
            addBusinessCard.setRelatedStore(relatedStoreId);
        }
        addBusinessCard.setDuration(view.getDescription());
        return addBusinessCard;
    }

    /**
     * Each StoreTime becomes one entry, in list order, whose open and close strings are hour and
     * minute joined by ":" exactly as stored, with no padding added.
     */
    private List<AddBusinessCard.BusinessCardOpenCloseTime> buildOpenCloseTimes() {
        List<AddBusinessCard.BusinessCardOpenCloseTime> list = new ArrayList<>();
        for (StoreTime time : openCloseTimes) {
            AddBusinessCard.BusinessCardOpenCloseTime card = new
                    AddBusinessCard.BusinessCardOpenCloseTime();

            String startTime = time.getStartHour() + ":" + time.getStartMinute();
            String endTime = time.getEndHour() + ":" + time.getEndMinute();
            card.setOpenTime(startTime);
            card.setCloseTime(endTime);
            list.add(card);
        }
        return list;
    }

    /**
     * The wait message is shown first; each failure calls onBackPressed and then replaces it with
     * an error message, while success stores the price and shows it through setEmail.
     */
    private void loadPrice() {
        view.setName(view.getDurationLabel(R.string.error_wait_for_price));
        remoteDataSource.getBusinessCardPrice(new ProgramDataSource.PriceCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.onBackPressed();
                    view.setName(view.getDurationLabel(R.string.error_no_internet));
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.onBackPressed();
                    view.setName(view.getDurationLabel(R.string.error_no_internet));
                }
            }

            @Override
            public void onPriceLoaded(String value) {
                // Only this path clears priceStale; after a failure it stays true, so the next
                // showError asks for the price again.
                priceStale = false;
                price = value;
                if (view != null) {
                    view.setEmail(value);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.onBackPressed();
                    view.setName(view.getDurationLabel(R.string.error_no_internet));
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.onBackPressed();
                    // A server message is shown when present; an empty or null one falls back to
                    // the no-internet text.
                    if (errorMessage != null && errorMessage.length() > 0) {
                        view.setName(errorMessage);
                    } else {
                        view.setName(view.getDurationLabel(R.string.error_no_internet));
                    }
                }
            }
        }, userToken, priceRequest);
    }

    /**
     * onUserNotAvailable does nothing, so userToken stays null; saveCardImage then skips the
     * upload.
     */
    private void loadUser() {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    /**
     * Each failed check appends a newline plus its message, and trim drops the leading newline;
     * for example, a one-letter first name and no category give "first-name message\ncategory
     * message".
     */
    private boolean validateCard(AddBusinessCard card) {
        boolean valid = true;
        String errors = "";
        // Names shorter than two characters fail, so "A" fails and "Al" passes.
        if (card.getFirstName().length() < 2) {
            errors += "\n" + view.getDurationLabel(R.string.error_first_name);
            valid = false;
        }
        if (card.getLastName().length() < 2) {
            errors += "\n" + view.getDurationLabel(R.string.error_last_name);
            valid = false;
        }
        if (address == null) {
            errors += "\n" + view.getDurationLabel(R.string.error_address_location);
            valid = false;
        }
        if (category == null) {
            errors += "\n" + view.getDurationLabel(R.string.error_category);
            valid = false;
        }
        // A missing price fails the card without a message of its own; the price is requested only
        // if no earlier check failed, and the accept-rule check runs after that.
        if (price == null) {
            if (errors.length() < 1) {
                requestPrice();
            }
            valid = false;
        }
        // The accept-rule check runs for every card, even when a price request has just been
        // started.
        if (!view.isValid()) {
            errors += "\n" + view.getDurationLabel(R.string.error_accept_rule);
            valid = false;
        }
        if (errors.length() > 0) {
            view.setName(errors.trim());
        }
        return valid;
    }

    /**
     * Same message scheme as validateCard, but without the price and accept-rule checks; both name
     * checks use the full-name message, so it can appear twice.
     */
    private boolean validateContract(BusinessCardContractRequest request) {
        boolean valid = true;
        String errors = "";
        if (request.getFirstName().length() < 2) {
            errors += "\n" + view.getDurationLabel(R.string.error_full_name);
            valid = false;
        }
        if (request.getLastName().length() < 2) {
            errors += "\n" + view.getDurationLabel(R.string.error_full_name);
            valid = false;
        }
        if (address == null) {
            errors += "\n" + view.getDurationLabel(R.string.error_address_location);
            valid = false;
        }
        if (category == null) {
            errors += "\n" + view.getDurationLabel(R.string.error_category);
            valid = false;
        }
        if (errors.length() > 0) {
            view.setName(errors.trim());
        }
        return valid;
    }

    /**
     * Category and location ids must be at least 1 and the duration non-empty; marketer code and
     * related store are optional. For example, category 3, location 0 and duration "6" is not
     * ready.
     */
    private boolean isPriceRequestReady() {
        boolean ready = true;
        if (priceRequest.getCategoryId() < 1) {
            ready = false;
        }
        if (priceRequest.getDuration() == null || priceRequest.getDuration().length() == 0) {
            ready = false;
        }
        if (priceRequest.getLocationId() < 1) {
            ready = false;
        }
        return ready;
    }

    /**
     * Serializes through Jackson to a string and reparses it as org.json; on JSONException the
     * empty object created first is returned.
     */
    public JSONObject toJsonObject(Object object) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(JacksonJsonPresenter.getStringJson(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only detaches the view; pending callbacks still update fields such as addInProgress,
     * savedCardId and price, but skip all view calls.
     */
    @Override
    public void hideProgress() {
        view = null;
    }

    /**
     * Marks the price stale first, so a request that is not ready leaves the card blocked until a
     * later call succeeds.
     */
    public void requestPrice() {
        Log.d("AddBusinessCardInfoPres", "getPrice:");
        priceStale = true;
        priceRequest.setDuration(view.getDescription());
        priceRequest.setMarketerCode(view.getMarketerCode());
        // With no related store, priceRequest is rebuilt from its four other fields, which drops
        // any related store set by an earlier call.
        if (relatedStoreId > 0) {
            priceRequest.setRelatedStore(relatedStoreId);
        } else {
            BusinessCardPriceRequestData fresh = new BusinessCardPriceRequestData();
            fresh.setCategoryId(priceRequest.getCategoryId());
            fresh.setLocationId(priceRequest.getLocationId());
            fresh.setDuration(priceRequest.getDuration());
            fresh.setMarketerCode(priceRequest.getMarketerCode());
            priceRequest = fresh;
        }

        Log.d("AddBusinessCardInfoPres", "getPrice: getLocationId=" + priceRequest.getLocationId()
                + " ,getCategoryId =" + priceRequest.getCategoryId()
                + " ,getMarketerCode =" + priceRequest.getMarketerCode()
                + " ,getDuration =" + priceRequest.getDuration());

        // For example, after setCategory and setAddress with a location and a non-empty duration,
        // loadPrice runs; if any of the three is missing, nothing is sent.
        if (isPriceRequestReady()) {
            loadPrice();
        }
    }

    /**
     * True when an image upload is loading or done, when cardStatus is LOADING or SUCCESS, when an
     * address is chosen, or when the notes, phone, code or email field has text.
     */
    public boolean hasUnsavedData() {
        if ((imageStatus != null && (imageStatus.equals(Status.LOADING)
                || imageStatus.equals(Status.SUCCESS))) ||
                ((cardStatus != null && (cardStatus.equals(Status.LOADING)
                        || cardStatus.equals(Status.SUCCESS))) ||
                        ((view.getNotes().length() > 0)) || (view.getPhone().length() > 0)
                        || (view.getCode().length() > 0) || (address != null) || (view.getEmail().length() > 0))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only skill ids are copied, in list order; an empty input gives an empty list.
     */
    public List<AddBusinessCard.BusinessCardSkill> toBusinessCardSkills(List<SkillJSON> skills) {
        List<AddBusinessCard.BusinessCardSkill> list = new ArrayList<>();
        list.clear();
        for (SkillJSON skill : skills) {
            AddBusinessCard.BusinessCardSkill businessCardSkill = new AddBusinessCard.BusinessCardSkill();
            businessCardSkill.setSkillId(skill.getId());
            list.add(businessCardSkill);
        }
        return list;
    }

    @Override
    public AddressAdded getAddress() {
        return address;
    }

    /**
     * dismiss runs when hasUnsavedData is true; otherwise only hideKeyboard runs.
     */
    @Override
    public void cancel() {
        if (hasUnsavedData()) {
            view.dismiss();
        } else {
            view.hideKeyboard();
        }
    }

    @Override
    public List<SkillJSON> getSkills() {
        return skills;
    }

    /**
     * The image name is recorded even when no upload runs, and showError attaches it to the card.
     */
    @Override
    public void saveCardImage(String imageName, Bitmap cacheBitmap) {
        cacheBitmap = FormatUtil.resizeBitmap(cacheBitmap);
        this.imageName = imageName;
        Map<String, Bitmap> mapBitmap = new HashMap<>();
        // The resized bitmap goes under the key "image_name"; the same bitmap is shown when the
        // upload succeeds.
        mapBitmap.put("image_name", cacheBitmap);
        // Without a token nothing is sent and imageStatus keeps its previous value.
        if (userToken != null) {
            uploadImage(mapBitmap, cacheBitmap);
        }
    }

    /**
     * The price request takes the location id only when the address has a location; setting null
     * keeps the previous location id in priceRequest.
     */
    @Override
    public void setAddress(AddressAdded address) {
        this.address = address;
        if (address != null) {
            if (address.getLocation() != null) {
                priceRequest.setLocationId(address.getLocation().getId());
                priceStale = true;
            }
        }
    }

    /**
     * Returns the user token loaded in the constructor, or null if none was loaded.
     */
    @Override
    public String getTitle() {
        return userToken;
    }

    @Override
    public void setStep(int index) {
        // EducationLevel.getEducationLevel turns the index into the level stored on the card.
        educationLevel = EducationLevel.getEducationLevel(index);
    }

    @Override
    public void setCategoryIndex(int index) {
        // Removes the skill at that position from the shared list; an out-of-range index throws
        // IndexOutOfBoundsException.
        skills.remove(index);
    }

    @Override
    public void setSkills(List<SkillJSON> list) {
        skills.clear();
        skills.addAll(list);
    }

    @Override
    public BusinessCardCategory getCategory() {
        return category;
    }

    /**
     * The value is stored as the related store id without marking the price stale; the next
     * requestPrice sends it when it is above zero.
     */
    @Override
    public void setSelectedIndex(int storeIndex) {
        relatedStoreId = storeIndex;
    }

    /**
     * category must be non-null, because its id is read at once; changing it marks the price
     * stale.
     */
    @Override
    public void setCategory(BusinessCardCategory category) {
        this.category = category;
        priceRequest.setCategoryId(category.getId());
        priceStale = true;
    }

    /**
     * Creates the list once with a single default entry and returns the same live list, so edits
     * by the caller reach buildOpenCloseTimes.
     */
    @Override
    public List<StoreTime> getStoreTimes() {
        if (openCloseTimes == null) {
            openCloseTimes = new ArrayList<>();
            openCloseTimes.add(new StoreTime(0, "08", "00", "22", "00"));
        }
        return openCloseTimes;
    }

    /**
     * Clears the related store and marks the price stale before loading the given page of related
     * stores.
     */
    @Override
    public void setPageIndex(int pageIndex) {
        relatedStoreId = -1;
        priceStale = true;
        remoteDataSource.getRelatedStores(userToken, pageIndex,
                new ProgramDataSource.GetRelatedStoresCallback() {
                    @Override
                    public void onAuthFailureError() {
                        // Every failure calls showDialog, the same call a non-empty result makes.
                        if (view != null) {
                            view.showDialog();
                        }
                    }

                    @Override
                    public void onFailedToConnectServer() {
                        if (view != null) {
                            view.showDialog();
                        }
                    }

                    @Override
                    public void onRequestTimeout() {
                        if (view != null) {
                            view.showDialog();
                        }
                    }

                    @Override
                    public void onResponseError(String errorMessage) {
                        if (view != null) {
                            view.showDialog();
                        }
                    }

                    @Override
                    public void onStoresLoaded(List<StoreRelated> list) {
                        // An empty or null list hides the related-store card; any other result
                        // shows it.
                        if (view == null) {
                            return;
                        }
                        if (list == null || list.size() <= 0) {
                            view.resetForm();
                        } else {
                            view.showDialog();
                        }
                    }
                });
    }

    /**
     * Names come back in the same order as the given skills.
     */
    @Override
    public List<String> skillNames(List<SkillJSON> skills) {
        List<String> names = new ArrayList<>();
        for (SkillJSON skill : skills) {
            names.add(skill.getName());
        }
        return names;
    }

    @Override
    public void setSaveEnabled(boolean contractMode) {
        this.contractMode = contractMode;
    }

    /**
     * Only chosen category and address are copied; the duration text is parsed by
     * FormatUtil.parseNumber and cast to int.
     */
    @Override
    public BusinessCardContractRequest getContractRequest() {
        BusinessCardContractRequest request = new BusinessCardContractRequest();
        if (category != null) {
            request.setCategoryId(category.getId());
        }
        if (address != null) {
            request.setLocationId(address.getLocation().getId());
        }
        request.setFirstName(view.getNotes());
        request.setLastName(view.getPhone());
        request.setMarketerCode(view.getMarketerCode());
        request.setDuration((int) FormatUtil.parseNumber(view.getDescription()));
        return request;
    }

    @Override
    public void setLoading(boolean loading) {
        // The flag set here is immediately set to true again by requestPrice.
        priceStale = loading;
        requestPrice();
    }

    /**
     * Flow: build the card, then validate it; a stale price triggers a new price request, an
     * already saved card is reused, and only otherwise is the card posted.
     */
    @Override
    public void showError() {
        AddBusinessCard businessCard = buildAddBusinessCard();
        businessCard.setImageName(imageName);
        if (validateCard(businessCard)) {
            if (!priceStale) {
                // A card saved earlier is not posted again; the same follow-up as in
                // onBusinessCard runs with the stored id.
                if (savedCardId > 0) {
                    if (!contractMode) {
                        view.setDurationIndex(savedCardId);
                    } else {
                        view.onRetry();
                    }
                } else if (validateCard(businessCard)) {
                    addBusinessCard(toJsonObject(businessCard));
                }
            } else {
                // Only the price is requested here; the user must trigger the save again after it
                // arrives.
                requestPrice();
            }
        }
    }

    /**
     * The three view calls run before the request for required data; each failure calls
     * onBackPressed and showSnack and then shows an error message.
     */
    @Override
    public void showSuccess() {
        view.hideDialog();
        view.hideSnack();
        view.reload();
        remoteDataSource.getBusinessCardRequireData(new ProgramDataSource.AddBusinessCardRequireDataCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.onBackPressed();
                    view.showSnack();
                    view.setName(view.getDurationLabel(R.string.error_no_internet));
                }
            }

            @Override
            public void onContractDurationLoaded(List<ContractDurationJson> list) {
                if (view != null) {
                    view.onBackPressed();
                    view.hideSnack();
                    view.openPicker();
                    view.setDurations(list);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.onBackPressed();
                    view.showSnack();
                    view.setName(view.getDurationLabel(R.string.error_no_internet));
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.onBackPressed();
                    view.showSnack();
                    view.setName(view.getDurationLabel(R.string.error_no_internet));
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view != null) {
                    view.onBackPressed();
                    view.showSnack();
                    if (errorMessage != null && errorMessage.length() > 0) {
                        view.setName(errorMessage);
                    } else {
                        view.setName(view.getDurationLabel(R.string.error_no_internet));
                    }
                }
            }
        }, userToken);
    }

    /**
     * Cancels the pending requests under these two tags through the shared AppController; other
     * requests keep running.
     */
    @Override
    public void goBack() {
        AppController.getInstance().cancelPendingRequests("ImageUploadTag");
        AppController.getInstance().cancelPendingRequests("AddBusinessCardTag");
    }

    @Override
    public void submit() {
        // The contract dialog opens only when the names, address and category pass validation.
        if (validateContract(getContractRequest())) {
            view.refresh();
        }
    }
}
