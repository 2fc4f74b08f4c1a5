/*
 * Marker type the business card screen implements; it declares no methods.
 */
package com.fennonor.activities.businesscard.add;

interface BusinessCardView{
}
