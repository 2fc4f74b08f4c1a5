/*
 * Supplies a list of strings to a spinner, one row_text_spinner row each. getView inflates a new
 * row on every call, ignoring convertView, and a holder writes the string into the row's text
 * view. BaseAdapter's default drop-down view also uses getView, so the closed spinner and its
 * drop-down list look the same.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennonor.R;

import java.util.List;

/**
 * Classes extending {@link BaseAdapter} can utilize {@link #notifyDataSetChanged()}
 * to refresh the list.
 */
public class SpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference. getItem returns the string itself and getItemId
     * returns the position.
     */
    private List<String> items;

    public SpinnerAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);

        this.items = items;

    }

    @Override
    public String getItem(int position) {
        return items.get(position);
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

        String obj = this.items.get(position);
        row = inflater.inflate(R.layout.row_text_spinner, null);

        SpinnerRowHolder holder = new SpinnerRowHolder(row);
        holder.bind(obj);

        return row;
    }

    class SpinnerRowHolder {

        TextView textView;

        public SpinnerRowHolder(View row) {
            this.textView = (TextView) row.findViewById(R.id.textview_text);
        }

        public void bind(String text) {
            this.setText(text);
        }

        public void setText(String title) {
            textView.setText(title);
        }
    }
}
