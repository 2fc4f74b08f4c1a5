/*
 * Shows an array of HTML strings as a list, rendering each one as styled text in a row_text row.
 * getView reuses convertView when the list offers one, keeping the found text view in the row's
 * tag so recycled rows skip the lookup.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennonor.R;

/**
 * Classes extending {@link BaseAdapter} can utilize {@link #notifyDataSetChanged()}
 * to refresh the list.
 */
public class HtmlTextAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] items;
    Context context;

    public HtmlTextAdapter(Context context, String[] items) {
        inflater = LayoutInflater.from(context);

        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HtmlRowHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is stored as the tag that later calls read back.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.row_text, null);
            holder = new HtmlRowHolder();

            holder.textView = (TextView) convertView.findViewById(R.id.textview_text);
            convertView.setTag(holder);
        } else {
            holder = (HtmlRowHolder) convertView.getTag();
        }

        // Html.fromHtml turns tags such as <b> into spans, so markup in the string shows as
        // formatting rather than as literal text.
        holder.textView.setText(Html.fromHtml(items[position]));
        return convertView;
    }

    class HtmlRowHolder {

        TextView textView;

    }
}
