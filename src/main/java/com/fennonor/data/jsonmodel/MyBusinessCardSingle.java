/*
 * Holds one business card decoded from JSON by Jackson and lets it pass between Android components
 * as a Parcelable. Jackson fills the fields through the snake_case keys given in @JsonProperty, or
 * else through the setter names, and skips any key the class does not declare. writeToParcel and
 * the Parcel constructor are a pair that must list the fields in the same order and with the same
 * types. CREATOR is the entry point Android uses to rebuild an instance. The parcel carries only
 * some of the fields, so a rebuilt copy holds null for the lists and objects it leaves out.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fennonor.data.model.EducationLevel;
import com.fennonor.data.model.SocialMedia;
import com.fennonor.data.model.Theme;

import java.util.List;

/**
 * Keys in the JSON that match no property are ignored rather than raising an error, so extra
 * fields in a payload do not stop decoding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyBusinessCardSingle implements Parcelable {
    /**
     * Wraps a single skill entry whose data the JSON nests under the "skills_name" key instead of
     * placing it at this level.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Skill {
        /**
         * Ties this field to the "skills_name" key whatever its upper-case Java name.
         */
        @JsonProperty("skills_name")
        private SkillName SkillsName;

        public SkillName getSkillsName() {
            return SkillsName;
        }

        public void setSkillsName(SkillName skillsName) {
            SkillsName = skillsName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SkillName {
        /**
         * These package-private fields are filled through the public setters below, matched by the
         * "id" and "name" keys; id stays 0 when the key is missing.
         */
        int id;
        String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One opening-hours entry; the open and close times stay as the raw strings from the JSON,
     * with no parsing or format check here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WorkTime {
        int id;
        @JsonProperty("open_time")
        private String openTime;
        @JsonProperty("close_time")
        private String closeTime;

        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }
    }

    /**
     * Primitive fields keep 0, 0.0 or false when the JSON omits their key, so a missing value
     * cannot be told apart from an explicit zero; object and list fields stay null instead.
     */
    private int id;
    @JsonProperty("work_place_name")
    private String workPlaceName;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("location_id")
    private int locationId;
    @JsonProperty("category_id")
    private int categoryId;
    private String phone;
    private String mobile;
    private String comment;
    private String address;
    private String type;
    @JsonProperty("education_level")
    private EducationLevel educationLevel;
    private int status;
    /**
     * Written as a typed list in the parcel, so MetaJSON must be Parcelable with a CREATOR; a null
     * list is written as a marker and comes back as null.
     */
    private List<MetaJSON> meta;
    /**
     * Decoded from JSON but never written to the parcel, like skills, educationLevel, invoice and
     * category, so all of them are null in an instance rebuilt by CREATOR.
     */
    @JsonProperty("work_time")
    private List<WorkTime> workTime;
    private List<Skill> skills;
    @JsonProperty("social_media")
    private List<SocialMedia> socialMedia;
    @JsonProperty("image_name")
    private String imageName;
    private InvoiceListJson invoice;
    private double longitude;
    private double latitude;
    /**
     * Sent through writeParcelable, so Theme has to be Parcelable; a null theme is preserved as
     * null.
     */
    private Theme theme;
    private boolean trusted;
    private BusinessCardCategory category;
    @JsonProperty("show_edit_post")
    private boolean showEditPost;
    private int statistic;
    @JsonProperty("wait_for_accept_change")
    private boolean waitForAcceptChange;
    @JsonProperty("new_comment_count")
    private int newCommentCount;
    @JsonProperty("extension_message")
    private String extensionMessage;

    /**
     * Jackson uses this no-argument constructor to create the object before it calls the setters.
     */
    public MyBusinessCardSingle() {
    }

    public String getAddress() {
        return address;
    }

    public BusinessCardCategory getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getComment() {
        return comment;
    }

    public EducationLevel getEducationLevel() {
        return educationLevel;
    }

    public String getExtensionMessage() {
        return extensionMessage;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public InvoiceListJson getInvoice() {
        return invoice;
    }

    public String getLastName() {
        return lastName;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocationId() {
        return locationId;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<MetaJSON> getMeta() {
        return meta;
    }

    public String getMobile() {
        return mobile;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    /**
     * Wraps a positive count in parentheses and otherwise yields nothing, e.g. 3 gives "(3)",
     * while 0 or any negative count gives an empty string.
     */
    public String getNewCommentCountToString() {
        return newCommentCount > 0 ? "(" + newCommentCount + ")" : "";
    }

    public String getPhone() {
        return phone;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    public List<SocialMedia> getSocialMedia() {
        return socialMedia;
    }

    public int getStatistic() {
        return statistic;
    }

    public int getStatus() {
        return status;
    }

    public Theme getTheme() {
        return theme;
    }

    public String getType() {
        return type;
    }

    public String getWorkPlaceName() {
        return workPlaceName;
    }

    public List<WorkTime> getWorkTime() {
        return workTime;
    }

    public boolean isShowEditPost() {
        return showEditPost;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public boolean isWaitForAcceptChange() {
        return waitForAcceptChange;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(BusinessCardCategory category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setEducationLevel(EducationLevel educationLevel) {
        this.educationLevel = educationLevel;
    }

    public void setExtensionMessage(String extensionMessage) {
        this.extensionMessage = extensionMessage;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setInvoice(InvoiceListJson invoice) {
        this.invoice = invoice;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMeta(List<MetaJSON> meta) {
        this.meta = meta;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShowEditPost(boolean showEditPost) {
        this.showEditPost = showEditPost;
    }

    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public void setSocialMedia(List<SocialMedia> socialMedia) {
        this.socialMedia = socialMedia;
    }

    public void setStatistic(int statistic) {
        this.statistic = statistic;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWaitForAcceptChange(boolean waitForAcceptChange) {
        this.waitForAcceptChange = waitForAcceptChange;
    }

    public void setWorkPlaceName(String workPlaceName) {
        this.workPlaceName = workPlaceName;
    }

    public void setWorkTime(List<WorkTime> workTime) {
        this.workTime = workTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only case this bitmask flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the values in a fixed order that the Parcel constructor reads back one for one;
     * adding, removing or reordering a write without the matching read shifts every later value.
     * The flags are passed on only to the nested Theme.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.workPlaceName);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.locationId);
        dest.writeInt(this.categoryId);
        dest.writeString(this.phone);
        dest.writeString(this.mobile);
        dest.writeString(this.comment);
        dest.writeString(this.address);
        dest.writeString(this.type);
        dest.writeInt(this.status);
        dest.writeTypedList(this.meta);
        dest.writeTypedList(this.socialMedia);
        dest.writeString(this.imageName);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeParcelable(this.theme, flags);
        // Booleans go out as one byte each, true as 1 and false as 0; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.trusted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showEditPost ? (byte) 1 : (byte) 0);
        dest.writeInt(this.statistic);
        dest.writeByte(this.waitForAcceptChange ? (byte) 1 : (byte) 0);
        dest.writeInt(this.newCommentCount);
        dest.writeString(this.extensionMessage);
    }

    /**
     * Rebuilds an instance by reading the values in exactly the order writeToParcel wrote them;
     * fields the writer skips keep their default of null.
     */
    protected MyBusinessCardSingle(Parcel in) {
        this.id = in.readInt();
        this.workPlaceName = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.locationId = in.readInt();
        this.categoryId = in.readInt();
        this.phone = in.readString();
        this.mobile = in.readString();
        this.comment = in.readString();
        this.address = in.readString();
        this.type = in.readString();
        this.status = in.readInt();
        // createTypedArrayList builds each element through that type's CREATOR and returns null
        // when a null list was written.
        this.meta = in.createTypedArrayList(MetaJSON.CREATOR);
        this.socialMedia = in.createTypedArrayList(SocialMedia.CREATOR);
        this.imageName = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        // The Theme class loader lets the parcel resolve the concrete class recorded in the
        // stream; a null theme reads back as null.
        this.theme = in.readParcelable(Theme.class.getClassLoader());
        this.trusted = in.readByte() != 0;
        this.showEditPost = in.readByte() != 0;
        this.statistic = in.readInt();
        this.waitForAcceptChange = in.readByte() != 0;
        this.newCommentCount = in.readInt();
        this.extensionMessage = in.readString();
    }

    /**
     * Android looks up this static field when unparceling: createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of the requested size, filled with
     * nulls.
     */
    public static final Parcelable.Creator<MyBusinessCardSingle> CREATOR = new Parcelable.Creator<MyBusinessCardSingle>() {
        @Override
        public MyBusinessCardSingle createFromParcel(Parcel source) {
            return new MyBusinessCardSingle(source);
        }

        @Override
        public MyBusinessCardSingle[] newArray(int size) {
            return new MyBusinessCardSingle[size];
        }
    };
}
