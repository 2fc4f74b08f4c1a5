/*
 * Operations the business card screen calls: release the view and record pages.
 */
package com.fennonor.activities.businesscard.add;

interface BusinessCardPresenter{

    void destroy();

    void pageChanged(int pageIndex);

}
