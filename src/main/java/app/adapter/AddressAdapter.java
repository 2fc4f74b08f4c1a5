/*
 * Feeds a list view from a mixed list of objects: user address records and address models each
 * become a text row showing their title, and any other element becomes an add-more row. getView
 * inflates a new row on every call without reusing convertView, and a small holder finds the row's
 * text view and writes the title into it. Item ids are simply the positions.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.model.Address;

import java.util.List;

/**
 * Classes extending {@link BaseAdapter} can utilize {@link #notifyDataSetChanged()}
 * to refresh the list.
 */
public class AddressAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference rather than copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged; its elements may be of different types.
     */
    private List<Object> items;
    Activity activity;

    public AddressAdapter(Activity context, List<Object> items) {
        inflater = LayoutInflater.from(context);

        this.items = items;
        this.activity = context;
    }

    @Override
    public CheckOutInfoJson.UserAddressJson getItem(int position) {
        return (CheckOutInfoJson.UserAddressJson) this.items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        //address items get a text row, any other item is the add more button
        if (items.get(position) instanceof CheckOutInfoJson.UserAddressJson) {

            // The user address check runs first, so an element is tested as an Address only when
            // it is not a user address record.
            CheckOutInfoJson.UserAddressJson obj = (CheckOutInfoJson.UserAddressJson) items.get(position);
            row = inflater.inflate(R.layout.row_text, null);

            TextRowHolder holder = new TextRowHolder(row);
            holder.bindUserAddress(obj);

        } else if (items.get(position) instanceof  Address) {
            Address obj = (Address) items.get(position);
            row = inflater.inflate(R.layout.row_text, null);

            TextRowHolder holder = new TextRowHolder(row);
            holder.bind(obj);

        } else {
            //add more button
            row = inflater.inflate(R.layout.row_add_more, null);
        }

        return row;
    }

    /**
     * Wraps one inflated row_text view; both bind methods reduce their item to a title string and
     * hand it to setTitle.
     */
    class TextRowHolder {

        TextView titleView;

        public TextRowHolder(View row) {
            this.titleView = (TextView) row.findViewById(R.id.textview_text);
        }

        public void bind(Address address) {
            setTitle(address.getAddressTile());
        }

        public void bindUserAddress(CheckOutInfoJson.UserAddressJson item) {
            setTitle(item.getAddress_title());
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
