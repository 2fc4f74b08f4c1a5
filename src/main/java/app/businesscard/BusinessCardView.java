/*
 * Declares the operations a caller needs from a multi-step business-card screen. They cover
 * reading the title, category, address, skills, store times and contract request, and pushing
 * step, page, selection, save and loading state. They also cover saving a card image under a
 * document id and reporting the outcome through error, success, back, cancel or submit.
 */
package app.businesscard;

import android.graphics.Bitmap;

import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.BusinessCardContractRequest;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.model.StoreTime;

import java.util.List;

interface BusinessCardView {
    void setStep(int step);

    String getTitle();

    BusinessCardCategory getCategory();

    void setCategory(BusinessCardCategory category);

    void setCategoryIndex(int index);

    void setSelectedIndex(int selectedIndex);

    AddressAdded getAddress();

    void setAddress(AddressAdded address);

    void setSaveEnabled(boolean isEnabled);

    void setLoading(boolean isLoading);

    void setPageIndex(int index);

    List<SkillJSON> getSkills();

    void setSkills(List<SkillJSON> skills);

    List<StoreTime> getStoreTimes();

    void goBack();

    void showError();

    List<String> skillNames(List<SkillJSON> skills);

    BusinessCardContractRequest getContractRequest();

    /**
     * Receives a document id together with the bitmap to be saved for it.
     */
    void saveCardImage(String doc_id, Bitmap bitmap);

    void submit();

    void showSuccess();

    void cancel();

    void hideProgress();
}
