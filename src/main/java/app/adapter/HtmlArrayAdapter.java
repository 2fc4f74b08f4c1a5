/*
 * Shows a fixed String array in a spinner-style list, rendering each entry as HTML through
 * Html.fromHtml in both the closed view and the drop-down rows. getView and getDropDownView both
 * hand off to bindView, which reuses convertView when given one and keeps an ItemViewHolder in the
 * view's tag. The array passed to the constructor is the only data source: getCount, getItem and
 * bindView all index it directly.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennonor.R;

public class HtmlArrayAdapter extends ArrayAdapter {

    private String[] items;
    Context context;
    LayoutInflater inflater;

    public HtmlArrayAdapter(Activity activity, String[] items) {
        // The superclass gets the row layout but no list, so its own storage stays empty; getCount
        // is overridden so the row count comes from items.
        super(activity, R.layout.row_text);
        this.items = items;
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public View bindView(int position, View convertView, ViewGroup parent) {
        View view;
        final ItemViewHolder viewHolder;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.row_text, null);
            viewHolder = new ItemViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.textview_text);
            // Storing the holder in the tag lets a recycled view reach its TextView through getTag
            // below without another findViewById.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ItemViewHolder) view.getTag();
        }
        // Position must lie in 0..items.length-1; the array is indexed directly with no bounds
        // check.
        viewHolder.label.setText(Html.fromHtml(items[position]));
        return view;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change if the array order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    class ItemViewHolder {
        TextView label;

        ItemViewHolder() {
        }
    }
}
