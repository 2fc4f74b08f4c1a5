/*
 * Mutable holder for business card update values: contact details, comment, education level, image
 * name and coordinates. It also holds free-form meta entries, opening times, skills, social
 * network entries and a related store id. Jackson uses the Java field names except where
 * @JsonProperty gives one, so five fields travel under snake_case keys.
 */
package com.fennonor.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fennonor.data.jsonmodel.AddBusinessCard;

import java.util.List;
import java.util.Map;

public class UpdateBusinessCardInfo
{
    private String address;
    private String comment;

    @JsonProperty("education_level")
    private String educationLevel;

    @JsonProperty("image_name")
    private String imageName;
    /**
     * latitude and longitude are primitive doubles, so unlike relatedStore they have no null
     * state; unset coordinates hold 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Each meta entry is a String-keyed map with Object values, so entries can mix strings,
     * numbers and nested structures; no shape is enforced here.
     */
    private List<Map<String, Object>> meta;
    private String mobile;

    @JsonProperty("open_close_times")
    private List<AddBusinessCard.BusinessCardOpenCloseTime> openCloseTimes;
    private String phone;
    private List<AddBusinessCard.BusinessCardSkill> skills;

    /**
     * The JSON key is exactly social_newtork as written in the annotation; changing its spelling
     * changes the key Jackson reads and writes.
     */
    @JsonProperty("social_newtork")
    private List<SocialMedia> socialNetwork;

    /**
     * The chosen related store's id; null leaves the card's related store as it is.
     */
    @JsonProperty("related_store")
    private Integer relatedStore;


    public String getAddress ()
    {
        return address;
    }


    public String getComment ()
    {
        return comment;
    }


    public String getEducationLevel ()
    {
        return educationLevel;
    }

    public String getImageName ()
    {
        return imageName;
    }


    public double getLatitude ()
    {
        return latitude;
    }


    public double getLongitude ()
    {
        return longitude;
    }


    public List<Map<String, Object>> getMeta ()
    {
        return meta;
    }


    public String getMobile ()
    {
        return mobile;
    }


    public List<AddBusinessCard.BusinessCardOpenCloseTime> getOpenCloseTimes ()
    {
        return openCloseTimes;
    }


    public String getPhone ()
    {
        return phone;
    }


    public List<AddBusinessCard.BusinessCardSkill> getSkills ()
    {
        return skills;
    }


    public List<SocialMedia> getSocialNetwork ()
    {
        return socialNetwork;
    }


    public void setAddress (String address)
    {
        this.address = address;
    }


    public void setComment (String comment)
    {
        this.comment = comment;
    }


    public void setEducationLevel (String educationLevel)
    {
        this.educationLevel = educationLevel;
    }


    public void setImageName (String imageName)
    {
        this.imageName = imageName;
    }


    public void setLatitude (double latitude)
    {
        this.latitude = latitude;
    }


    public void setLongitude (double longitude)
    {
        this.longitude = longitude;
    }


    public void setMeta (List<Map<String, Object>> meta)
    {
        this.meta = meta;
    }


    public void setMobile (String mobile)
    {
        this.mobile = mobile;
    }


    public void setOpenCloseTimes (List<AddBusinessCard.BusinessCardOpenCloseTime> openCloseTimes)
    {
        this.openCloseTimes = openCloseTimes;
    }


    public void setPhone (String phone)
    {
        this.phone = phone;
    }


    public void setSkills (List<AddBusinessCard.BusinessCardSkill> skills)
    {
        this.skills = skills;
    }


    public void setSocialNetwork (List<SocialMedia> socialNetwork)
    {
        this.socialNetwork = socialNetwork;
    }

    public void setRelatedStore (Integer relatedStore)
    {
        this.relatedStore = relatedStore;
    }
}
