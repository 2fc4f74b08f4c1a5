/*
 * Declares the editing operations for a business card. A caller starts the editor, supplies the
 * address, store times, social media, skills and photos, picks the store, skill and category by
 * index, and then saves or clears the fields. Getters return the current card, title, skills,
 * category and address, and two helpers take a MetaJSON list and return a string or a boolean.
 */
package app.businesscard2;

import android.graphics.Bitmap;

import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.model.SocialMedia;
import com.fennonor.data.model.StoreTime;

import java.util.List;

interface CardEditor {
    public void saveCard();
    public void start();
    public List<SkillJSON> getSkills();
    public String getTitle();
    public MyBusinessCardSingle getCard();
    public String formatMeta(List<MetaJSON> metas);
    public BusinessCardCategory getCategory();
    public boolean hasMeta(List<MetaJSON> metas);
    public void setAddress(AddressAdded address);
    public void setStoreTimes(List<StoreTime> storeTimes);
    public void setSocialMedia(List<SocialMedia> socialMedia);
    public void setPhoto(String name, Bitmap bitmap);
    public void setStoreIndex(int index);
    public void setSkills(List<SkillJSON> skills);
    public AddressAdded getAddress();
    public void setSkillIndex(int index);
    public void setCategoryIndex(int index);
    public void clearFields();
}
