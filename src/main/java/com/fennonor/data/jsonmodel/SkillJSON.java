package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One skill of a business card category. It is read from JSON and passed to the skill picker as a
 * Parcelable. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SkillJSON implements Parcelable {

    private int id;
    private String name;
    @JsonProperty("category_id")
    private int categoryId;
    /**
     * Selection state for the pickers. It is never bound from JSON, but it is written to the
     * parcel, so a selection survives being passed along.
     */
    @JsonIgnore
    private boolean check;

    public SkillJSON() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this same order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.categoryId);
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    }

    protected SkillJSON(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.categoryId = in.readInt();
        this.check = in.readByte() != 0;
    }

    public static final Creator<SkillJSON> CREATOR = new Creator<SkillJSON>() {
        @Override
        public SkillJSON createFromParcel(Parcel source) {
            return new SkillJSON(source);
        }

        @Override
        public SkillJSON[] newArray(int size) {
            return new SkillJSON[size];
        }
    };
}
