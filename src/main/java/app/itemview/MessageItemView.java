/*
 * Declares the row interface for a message list item: title, subtitle, date label, description and
 * hint text, along with selection, checked, enabled and visibility state and the row's position
 * and count.
 */
package app.itemview;

public interface MessageItemView {

    String getTitle();
    String getSubtitle();
    String getDate();

    void setTitle(CharSequence text);

    void setSubtitle(CharSequence text);

    void setLabel(String date);

    String getResourceString(int resId);

    boolean isSelected();

    void setDescription(CharSequence message);

    String getDescription();

    void setChecked(boolean _checked);

    String getStatus();

    void setEnabled(boolean _enabled);

    boolean isEnabled();

    int getPosition();

    int getCount();

    String getName();

    void setVisible(boolean _visible);

    void setHint(CharSequence text);
}
