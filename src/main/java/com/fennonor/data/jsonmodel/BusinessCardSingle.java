package com.fennonor.data.jsonmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One business card as any visitor gets it. It has every field of MyBusinessCardSingle, with the
 * same JSON names and the same Skill, SkillName and WorkTime types, plus the slug and the related
 * store. Unknown keys are skipped.
 * <p>
 * The Parcelable support is inherited and writes only the MyBusinessCardSingle fields, and the
 * inherited CREATOR builds a MyBusinessCardSingle. This class is never parceled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCardSingle extends MyBusinessCardSingle {

    /**
     * The store linked to the card. Only its id is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelatedStore {
        @JsonProperty("store_id")
        private int storeId;

        public RelatedStore() {
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }
    }

    private String slug;
    /**
     * Null when the card has no linked store.
     */
    @JsonProperty("related_store")
    private RelatedStore relatedStore;

    public BusinessCardSingle() {
    }

    public RelatedStore getRelatedStore() {
        return relatedStore;
    }

    public String getSlug() {
        return slug;
    }

    public void setRelatedStore(RelatedStore relatedStore) {
        this.relatedStore = relatedStore;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
