/*
 * Setters that the presenter calls with ready-to-show text, one per store field; StoreInfoFragment
 * implements them by writing into its bound views.
 */
package ui.storeinfo;

public interface StoreInfoView {
    void setOpenCloseTime(String str);

    void setTransferCost(String str);

    void setOfficialHoliday(String str);

    void setName2(String str);

    void setAddress(String str);

    void setPhone(String str);

    void setComment(String str);

    void setDeliveryDelay(String str);

    void setMinOrderPrice(String str);

    void setHoliday(String str);

    void setWeeklyClose(String str);

    void setMobile(String str);
}
