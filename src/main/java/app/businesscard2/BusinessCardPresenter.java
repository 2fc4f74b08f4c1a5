/*
 * Edits an existing business card. The constructor builds an address from the card and reads the
 * user's token from local storage. Setters then collect edits from the display: address, photo,
 * skills, store times, education level, related store and social media. saveCard merges these with
 * the card's own address and coordinates, checks that a location is set, serializes the request to
 * JSON and sends it to the update endpoint for the card's id. A photo is uploaded as soon as it is
 * set, and each remote callback does nothing once clearFields has dropped the display.
 */
package app.businesscard2;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.ObjectMapper;
import com.fennonor.data.jsonmodel.AddBusinessCard;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.model.EducationLevel;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.SocialMedia;
import com.fennonor.data.model.Status;
import com.fennonor.data.model.StoreTime;
import com.fennonor.data.model.UpdateBusinessCardInfo;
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

public class BusinessCardPresenter implements CardEditor {
    /**
     * Upload state of the last photo: LOADING when an upload starts, then SUCCESS or ERROR, but
     * the result is only recorded while a display is attached.
     */
    private Status status;
    private String imageName;
    /**
     * Null until loadUser's local lookup delivers it. While it is missing, setPhoto uploads
     * nothing, and saveCard sends nothing (saveCard also treats an empty token as missing).
     */
    private String userToken;
    /**
     * Seeded from the card by updateAddress and replaced as a whole by setAddress.
     */
    private AddressAdded addressAdded;
    private BusinessCardCategory category;
    private int editMode = -1;
    private MyBusinessCardSingle businessCard;
    private CardDisplay view;
    private EducationLevel educationLevel;
    private List<StoreTime> storeTimes;
    /**
     * One list instance for the presenter's life: setSkills refills it in place and getSkills
     * hands out this same list, so a caller holding it sees later edits.
     */
    private List<SkillJSON> skills = new ArrayList<>();
    private ProgramLocalDataSource localDataSource;
    private final ProgramRemoteDataSource remoteDataSource;

    /**
     * The card must be non-null, because updateAddress reads it at once. The remote source is
     * created here, not passed in.
     */
    BusinessCardPresenter(ProgramLocalDataSource localDataSource, CardDisplay view, MyBusinessCardSingle businessCard) {
        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.view = view;
        this.businessCard = businessCard;

        updateAddress(businessCard);
        loadUser();
    }

    private void updateAddress(MyBusinessCardSingle businessCard) {
        if (addressAdded == null) {
            addressAdded = new AddressAdded();
        }
        addressAdded.setAddress(businessCard.getAddress());
        // Coordinates come straight from the card. The location object is only filled in if the
        // local store has one for the card's location id; otherwise it stays unset.
        addressAdded.setLatLng(new LatLng(businessCard.getLatitude(), businessCard.getLongitude()));
        localDataSource.getLocationById(new ProgramDataSource.GetLocationByIdCallback() {
            @Override
            public void onLocationLoaded(Location location) {
                if (addressAdded != null) {
                    addressAdded.setLocation(ObjectMapper.LocationToJsonLocation(location));
                }
            }

            @Override
            public void onLocationNotAvailable() { }
        }, String.valueOf(businessCard.getLocationId()));
    }

    public void setCategory(BusinessCardCategory category) {
        this.category = category;
    }

    @Override
    public void clearFields() {
        this.view = null;
    }

    /**
     * Builds the update from two sources. Address, coordinates and social media come from
     * businessCard, which setAddress and setSocialMedia keep current. Contact and meta fields are
     * read from the display at call time, so a display must be attached.
     */
    @Override
    public void saveCard() {
        UpdateBusinessCardInfo info = new UpdateBusinessCardInfo();
        info.setAddress(businessCard.getAddress());
        info.setLatitude(businessCard.getLatitude());
        info.setLongitude(businessCard.getLongitude());
        info.setMobile(view.getCompanyName());
        info.setPhone(view.getEmail());
        info.setComment(view.getStreet());
        info.setSocialNetwork(businessCard.getSocialMedia());
        // editMode holds the related store chosen in the store picker, -1 while none is chosen.
        if (editMode > 0)
            info.setRelatedStore(editMode);
        // Sent as the enum constant's name, and left out when no level has been picked through
        // setStoreIndex.
        if (educationLevel != null)
            info.setEducationLevel(educationLevel.name());
        info.setOpenCloseTimes(buildOpenCloseTimes());
        info.setSkills(toBusinessCardSkills(skills));
        // A photo name is only sent after setPhoto has recorded a non-empty one.
        if (imageName != null && !imageName.equals("")) {
            info.setImageName(imageName);
        }
        // Meta goes out as a list of one-key maps in a fixed order: week_holiday,
        // official_holiday, then post only when the card allows editing its post. A new map is
        // made for each entry so the entries stay separate.
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> metaList = new ArrayList<>();
        map.put("week_holiday", view.getWeekHolidays());
        metaList.add(map);
        map = new HashMap<>();
        map.put("official_holiday", view.isPublic());
        metaList.add(map);
        if(businessCard.isShowEditPost()) {
            map = new HashMap<>();
            map.put("post", view.getDescription());
            metaList.add(map);
        }
        info.setMeta(metaList);
        // When the address check fails nothing is sent; the check has already shown its message.
        if (validateAddress(info)) {
            JSONObject json = new JSONObject();
            try {
                // The request is written to a JSON string and parsed back so it can be passed as a
                // JSONObject. If parsing fails, the empty object created above is what gets
                // submitted.
                json = new JSONObject(JacksonJsonPresenter.getStringJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without a token the update is skipped with no message.
            if (userToken != null && !userToken.equals(""))
                submitUpdate(json);

        }
    }

    /**
     * The two display flags are switched before the request, and each failure callback switches
     * them back. Success only turns enabled off and shows the server's message. A display must be
     * attached when this is called.
     */
    private void submitUpdate(JSONObject json) {
        // The endpoint path ends with the card id.
        String url = "https://core.shop-api.example/api/v3/business-card/update/" + businessCard.getId();
        view.setFavorite(false);
        view.setEnabled(true);
        remoteDataSource.updateBusinessCard(new ProgramDataSource.UpdateBusinessCardCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setTitle(view.getLabel(R.string.error_you_should_login));
                    view.setFavorite(true);
                    view.setEnabled(false);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setTitle(view.getLabel(R.string.error_no_internet));
                    view.setFavorite(true);
                    view.setEnabled(false);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setTitle(view.getLabel(R.string.error_no_internet));
                    view.setFavorite(true);
                    view.setEnabled(false);
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    view.setTitle(view.getLabel(R.string.error_sending_info));
                    view.setFavorite(true);
                    view.setEnabled(false);
                }
            }



            @Override
            public void onUpdated(String message) {
                if (view != null) {
                    view.setEnabled(false);
                    view.setTitle(message);
                }
            }

        }, url, userToken, json);
    }

    @Override
    public AddressAdded getAddress() {
        return addressAdded;
    }

    /**
     * Fails when the address is null or either coordinate is exactly 0, so a point on the equator
     * or the prime meridian fails as well. Each message gets a leading newline and the whole is
     * trimmed, so with this single check the title is just that label.
     */
    private boolean validateAddress(UpdateBusinessCardInfo info) {
        boolean result = true;
        String message = "";
        if (info.getAddress() == null || info.getLatitude() == 0 || info.getLongitude() == 0) {
            result = false;
            message += "\n" + view.getLabel(R.string.error_address_location);
        }
        if (message.length() > 0)
            view.setTitle(message.trim());
        return result;
    }

    @Override
    public MyBusinessCardSingle getCard() {
        return businessCard;
    }

    @Override
    public List<SkillJSON> getSkills() {
        return skills;
    }

    /**
     * Each store time becomes open and close strings made by joining hour and minute with a colon,
     * with no padding added here: a start of 9 and 5 gives "9:5". An unset list gives an empty
     * list, not null.
     */
    private List<AddBusinessCard.BusinessCardOpenCloseTime> buildOpenCloseTimes() {
        List<AddBusinessCard.BusinessCardOpenCloseTime> result = new ArrayList<>();
        if (storeTimes != null) {
            for (StoreTime st : storeTimes) {
                AddBusinessCard.BusinessCardOpenCloseTime time = new AddBusinessCard.BusinessCardOpenCloseTime();
                time.setOpenTime(st.getStartHour() + ":" + st.getStartMinute());
                time.setCloseTime(st.getEndHour() + ":" + st.getEndMinute());
                result.add(time);
            }
        }
        return result;
    }

    /**
     * The name is recorded whether or not the upload runs, and saveCard sends it either way. The
     * resized bitmap is what gets uploaded and, on success, shown as the logo.
     */
    @Override
    public void setPhoto(String imageName, Bitmap bitmap) {
        Bitmap resized = FormatUtil.resizeBitmap(bitmap);
        this.imageName = imageName;
        Map<String, Bitmap> map = new HashMap<>();
        map.put("image_name", resized);
        if (userToken != null) {
            uploadImage(map, resized);
        }
    }

    /**
     * Replaces the held address and copies it into the card, where saveCard reads it. Coordinates
     * are only copied when the address has a LatLng; otherwise the card keeps its previous ones.
     * The address must be non-null.
     */
    @Override
    public void setAddress(AddressAdded address) {
        this.addressAdded = address;
        if (businessCard != null) {
            businessCard.setAddress(address.getAddress());
            if (address.getLatLng() != null) {
                businessCard.setLatitude(address.getLatLng().latitude);
                businessCard.setLongitude(address.getLatLng().longitude);
            }
        }
    }

    @Override
    public String getTitle() {
        return this.userToken;
    }

    /**
     * Fills userToken from the stored user. When no user is stored the token stays null.
     */
    private void loadUser() {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() { }
        });
    }

    /**
     * Shows the progress indicator and marks the upload LOADING; every outcome hides it again. A
     * response error hides it without showing any message, unlike the other failures.
     */
    private void uploadImage(Map<String, Bitmap> map, final Bitmap bitmap) {
        view.setVisible(true);
        status = Status.LOADING;
        this.remoteDataSource.addBusinessCardImage(new ProgramDataSource.ImageCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setVisible(false);
                    view.setTitle(view.getLabel(R.string.error_you_should_login));
                    status = Status.ERROR;
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setVisible(false);
                    view.setTitle(view.getLabel(R.string.error_no_internet));
                    status = Status.ERROR;
                }
            }

            @Override
            public void onImageUpdated() {
                if (view != null) {
                    view.setVisible(false);
                    view.setLogo(bitmap);
                    status = Status.SUCCESS;
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setVisible(false);
                    view.setTitle(view.getLabel(R.string.error_no_internet));
                    status = Status.ERROR;
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    view.setVisible(false);
                    status = Status.ERROR;
                }
            }
        }, userToken, map, imageName);
    }

    /**
     * Maps the index to a level through EducationLevel.getEducationLevel; saveCard sends that
     * level's name.
     */
    @Override
    public void setStoreIndex(int index) {
        educationLevel = EducationLevel.getEducationLevel(index);
    }

    /**
     * Removes by position, since the index is an int. An index outside the list throws.
     */
    @Override
    public void setSkillIndex(int index) {
        skills.remove(index);
    }

    @Override
    public void setSkills(List<SkillJSON> skills) {
        if (this.skills == null) {
            this.skills = new ArrayList<>();
        }
        this.skills.clear();
        this.skills.addAll(skills);
    }

    @Override
    public BusinessCardCategory getCategory() {
        return category;
    }

    /**
     * Stores the picked index in editMode. saveCard sends it as the related store only when it is
     * above 0, so 0 is handled the same as no choice.
     */
    @Override
    public void setCategoryIndex(int index) {
        this.editMode = index;
    }

    @Override
    public void setStoreTimes(List<StoreTime> storeTimes) {
        this.storeTimes = storeTimes;
    }

    /**
     * Written straight into the card, from which saveCard copies it.
     */
    @Override
    public void setSocialMedia(List<SocialMedia> list) {
        businessCard.setSocialMedia(list);
    }

    /**
     * Returns the value of the last entry keyed post, or an empty string when there is none. For
     * entries post=a and then post=b it returns b.
     */
    @Override
    public String formatMeta(List<MetaJSON> meta) {
        String post = "";
        for (MetaJSON m : meta) {
            if (m.getMeta_key() != null && m.getMeta_key().equals("post")) {
                post = m.getMeta_value();
            }
        }
        return post;
    }

    /**
     * True when any entry has the key official_holiday and the value is exactly the string true.
     * The key of every entry is compared, so each entry needs a non-null key.
     */
    @Override
    public boolean hasMeta(List<MetaJSON> meta) {
        boolean result = false;
        for (int i = 0; i< meta.size(); i++) {
            if (meta.get(i).getMeta_key().equals("official_holiday") && meta.get(i).getMeta_value().equals("true")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Needs an attached display: it sets the presenter's category from the card, then hands the
     * whole card to the display.
     */
    @Override
    public void start() {
        setCategory(businessCard.getCategory());
        view.loadCard(businessCard);
    }

    /**
     * Only each skill's id is carried over, and the output keeps the input order.
     */
    public List<AddBusinessCard.BusinessCardSkill> toBusinessCardSkills(List<SkillJSON> skills) {
        List<AddBusinessCard.BusinessCardSkill> result = new ArrayList<>();
        result.clear();
        for (SkillJSON skill: skills) {
            AddBusinessCard.BusinessCardSkill s = new AddBusinessCard.BusinessCardSkill();
            s.setSkillId(skill.getId());
            result.add(s);
        }
        return result;
    }
}
