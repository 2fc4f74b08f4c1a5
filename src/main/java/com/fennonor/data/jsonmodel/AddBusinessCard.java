/*
 * Jackson-mapped data object: the outer class holds contact, place, coordinate and category
 * fields, plus lists of nested skill and open/close time objects. Jackson creates it through the
 * no-argument constructor and reads or fills it through the getter/setter pairs. @JsonProperty on
 * a field renames the whole property, so setCategoryId reads the JSON key category_id and
 * getCategoryId writes it.
 */
package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fennonor.data.model.EducationLevel;

import java.util.List;

/**
 * Unknown JSON keys on the outer object are skipped rather than failing deserialization. The
 * nested classes carry no such annotation, so extra keys inside them follow the mapper's own
 * settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddBusinessCard {


    /**
     * One skill entry, serialized as an object with the single key skill_id; an unset id stays 0.
     */
    public static class BusinessCardSkill {

        @JsonProperty("skill_id")
        private int skillId;

        public int getSkillId () {
            return this.skillId;
        }

        public void setSkillId (int skillId) {
            this.skillId = skillId;
        }
    }

    /**
     * Holds one open/close pair as plain strings. No time format is parsed or checked here, so any
     * text passes through unchanged.
     */
    public static class BusinessCardOpenCloseTime {

        @JsonProperty("close_time")
        private String closeTime;
        @JsonProperty("open_time")
        private String openTime;

        public BusinessCardOpenCloseTime () {
        }

        public String getCloseTime () {
            return this.closeTime;
        }

        public String getOpenTime () {
            return this.openTime;
        }

        public void setCloseTime (String closeTime) {
            this.closeTime = closeTime;
        }

        public void setOpenTime (String openTime) {
            this.openTime = openTime;
        }
    }


    private String address;
    @JsonProperty("category_id")
    private int categoryId;
    private String comment;
    @JsonProperty("duration")
    private String duration;
    @JsonProperty("education_level")
    private EducationLevel educationLevel;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("image_name")
    private String imageName;
    @JsonProperty("last_name")
    private String lastName;
    /**
     * Coordinates are primitives, so a card built without them carries 0.0 rather than null.
     */
    private double latitude;
    /**
     * Like categoryId and relatedStore, locationId is an int that stays 0 when the JSON omits it
     * or no setter is called.
     */
    @JsonProperty("location_id")
    private int locationId;
    private double longitude;
    @JsonProperty("marketer_code")
    private String marketerCode;
    private String mobile;
    /**
     * The list is kept by reference: the setter and getter neither copy nor replace it, and it
     * stays null until set.
     */
    @JsonProperty("open_close_times")
    private List<BusinessCardOpenCloseTime> openCloseTimes;
    private String phone;
    @JsonProperty("related_store")
    private int relatedStore;
    private List<BusinessCardSkill> skills;
    @JsonProperty("work_place_name")
    private String workPlaceName;

    public AddBusinessCard () {
    }

    public String getAddress () {
        return this.address;
    }

    public int getCategoryId () {
        return this.categoryId;
    }

    public String getComment () {
        return this.comment;
    }

    public String getDuration () {
        return this.duration;
    }

    public EducationLevel getEducationLevel () {
        return this.educationLevel;
    }

    public String getFirstName () {
        return this.firstName;
    }

    public String getImageName () {
        return this.imageName;
    }

    public String getLastName () {
        return this.lastName;
    }

    public double getLatitude () {
        return this.latitude;
    }

    public int getLocationId () {
        return this.locationId;
    }

    public double getLongitude () {
        return this.longitude;
    }

    public String getMarketerCode () {
        return this.marketerCode;
    }

    public String getMobile () {
        return this.mobile;
    }

    public List<BusinessCardOpenCloseTime> getOpenCloseTimes () {
        return this.openCloseTimes;
    }

    public String getPhone () {
        return this.phone;
    }

    public int getRelatedStore () {
        return this.relatedStore;
    }

    public List<BusinessCardSkill> getSkills () {
        return this.skills;
    }

    public String getWorkPlaceName () {
        return this.workPlaceName;
    }

    public void setAddress (String address) {
        this.address = address;
    }

    public void setCategoryId (int categoryId) {
        this.categoryId = categoryId;
    }

    public void setComment (String comment) {
        this.comment = comment;
    }

    public void setDuration (String duration) {
        this.duration = duration;
    }

    public void setEducationLevel (EducationLevel educationLevel) {
        this.educationLevel = educationLevel;
    }

    public void setFirstName (String firstName) {
        this.firstName = firstName;
    }

    public void setImageName (String imageName) {
        this.imageName = imageName;
    }

    public void setLastName (String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude (double latitude) {
        this.latitude = latitude;
    }

    public void setLocationId (int locationId) {
        this.locationId = locationId;
    }

    public void setLongitude (double longitude) {
        this.longitude = longitude;
    }

    public void setMarketerCode (String marketerCode) {
        this.marketerCode = marketerCode;
    }

    public void setMobile (String mobile) {
        this.mobile = mobile;
    }

    public void setOpenCloseTimes (List<BusinessCardOpenCloseTime> openCloseTimes) {
        this.openCloseTimes = openCloseTimes;
    }

    public void setPhone (String phone) {
        this.phone = phone;
    }

    public void setRelatedStore (int relatedStore) {
        this.relatedStore = relatedStore;
    }

    public void setSkills (List<BusinessCardSkill> skills) {
        this.skills = skills;
    }

    public void setWorkPlaceName (String workPlaceName) {
        this.workPlaceName = workPlaceName;
    }
}
