/*
 * Category record read from JSON by Jackson and passed between Android components as a Parcelable,
 * with a natural order by priority for sorting. writeToParcel and the protected Parcel constructor
 * must handle the fields in the same sequence, because a Parcel carries values without names.
 * getColor picks a card colour resource from a fixed table of ids and falls back to a rotating
 * palette. The check flag is kept out of JSON but still travels through the Parcel, so a value set
 * locally survives parcelling.
 */
package com.fennonor.data.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fennonor.R;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreCategoryJSON implements Parcelable, Comparable<StoreCategoryJSON> {

    private int    id;
    private int    parent_id;
    private int    priority;
    private int    status;
    private int    type;
    private int    level;
    private int    is_new;
    private String name;
    private String slug;

    /**
     * Fallback palette of five colour resource ids, indexed by id modulo its length in getColor.
     */
    private int colors[] = {R.color.main_card_color_abi,R.color.main_card_color_zereshki,R.color.main_card_color_pooshidaniha,
            R.color.main_card_color_khakestari,R.color.main_card_color_zard};

    private int location_required;

    private String image_url;
    /**
     * Set only through setCheck and never from JSON; both public constructors leave it false.
     */
    @JsonIgnore
    private boolean check;

    public StoreCategoryJSON() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: seven ints in declaration
     * order, then location_required, then the three strings, then check as one byte where any
     * nonzero value means true. A new field must go at the same position in both methods.
     */
    protected StoreCategoryJSON(Parcel in) {
        id = in.readInt();
        parent_id = in.readInt();
        priority = in.readInt();
        status = in.readInt();
        type = in.readInt();
        level = in.readInt();
        is_new = in.readInt();
        location_required = in.readInt();
        name = in.readString();
        slug = in.readString();
        image_url = in.readString();
        check = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays when unparcelling; single instances
     * go through the Parcel constructor.
     */
    public static final Creator<StoreCategoryJSON> CREATOR = new Creator<StoreCategoryJSON>() {
        @Override
        public StoreCategoryJSON createFromParcel(Parcel in) {
            return new StoreCategoryJSON(in);
        }

        @Override
        public StoreCategoryJSON[] newArray(int size) {
            return new StoreCategoryJSON[size];
        }
    };

    /**
     * Returns a colour resource id, not a colour value. Twelve fixed ids map to their own
     * resources. Any other id takes colors[id % 5], so id 7 gives 7 % 5 = 2, the third entry, and
     * id 10 gives the first.
     */
    public int getColor() {

        if(id == 12){
            return R.color.main_card_color_khorak;
        }else if(id == 21){
            return R.color.main_card_color_store;
        }else if(id == 157){
            return R.color.main_card_color_business_card;
        }else if(id == 140){
            return R.color.main_card_color_companies;
        }else if(id == 15){
            return R.color.main_card_color_soormei;
        }else if(id == 18){
            return R.color.main_card_color_khodro;
        }else if(id == 19){
            return R.color.main_card_color_khadamat;
        }else if(id == 20){
            return R.color.main_card_color_tamirat;
        }else if(id == 22){
            return R.color.main_card_color_abi;
        }else if(id == 92){
            return R.color.main_card_color_naraji2;
        }else if(id == 128){
            return R.color.main_card_color_zereshki;
        }else if(id == 141){
            return R.color.main_card_color_keremi;
        }else{
            return colors[id%colors.length];
        }

    }

    /**
     * Builds a category without JSON or a Parcel; check is not a parameter and stays false.
     */
    public StoreCategoryJSON(int id, int parent_id, int priority, int status, int type, int level, int is_new, String name, String slug, String image_url, int location_required) {
        this.id = id;
        this.parent_id = parent_id;
        this.priority = priority;
        this.status = status;
        this.type = type;
        this.level = level;
        this.is_new = is_new;
        this.name = name;
        this.slug = slug;
        this.image_url = image_url;
        this.location_required = location_required;

    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getLevel() {
        return level;
    }

    public int getLocation_required() {
        return location_required;
    }

    public String getName() {
        return name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getPriority() {
        return priority;
    }

    public String getSlug() {
        return slug;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation_required(int location_required) {
        this.location_required = location_required;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // location_required goes after is_new here even though it is declared later; the Parcel
        // constructor relies on this order.
        dest.writeInt(id);
        dest.writeInt(parent_id);
        dest.writeInt(priority);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeInt(is_new);
        dest.writeInt(location_required);
        dest.writeString(name);
        dest.writeString(slug);
        dest.writeString(image_url);
        // Stored as one byte, 1 or 0, to match the read in the Parcel constructor.
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int compareTo(StoreCategoryJSON o) {
        // Orders by ascending priority: priorities 3 and 5 give 3 - 5 = -2, so the 3 sorts first.
        // Equal priorities compare as 0, whatever the other fields hold.
        return priority - o.priority;

    }
}
