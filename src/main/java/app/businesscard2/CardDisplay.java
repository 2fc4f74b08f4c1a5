/*
 * Declares the view side of a business card screen: callers push a loaded card and display state
 * into it, and read back the entered text fields, a weekday holiday list and the public flag.
 */
package app.businesscard2;

import android.graphics.Bitmap;

import com.fennonor.data.jsonmodel.MyBusinessCardSingle;

import java.util.List;

interface CardDisplay {
    public void setLogo(Bitmap logo);
    public void setVisible(boolean visible);
    public void loadCard(MyBusinessCardSingle card);
    public void setFavorite(boolean favorite);
    public String getDescription();
    public String getStreet();
    public String getEmail();
    public List<Integer> getWeekHolidays();
    public String getLabel(int position);
    public String getCompanyName();
    public boolean isPublic();
    public void setEnabled(boolean enabled);
    public void setTitle(String title);
}
