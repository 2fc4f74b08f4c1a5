/*
 * Shows a list of strings, one per row, and reports row taps by adapter position to a RowListener.
 * The listener is called without a null check, so setRowListener must be called before any row can
 * be tapped.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter {

    private List<String> items;
    private RecyclerView recyclerView;
    private RowListener rowListener;

    public TextListAdapter(RecyclerView recyclerView, List<String> items) {
        this.items = items;
        this.recyclerView = recyclerView;
    }

    public void setRowListener(RowListener rowListener) {
        this.rowListener = rowListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((TextViewHolder) holder).textView.setText(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One listener per created view, reused across bindings; the position is looked up at tap
        // time, so it stays right after the view is recycled.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_text, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is passed on unchecked, so the listener can get
                // RecyclerView.NO_POSITION (-1).
                rowListener.onRowClick(recyclerView.getChildAdapterPosition(view));
            }
        });
        return new TextViewHolder(view);
    }

    public interface RowListener {
        void onRowClick(int index);
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textview_text);
        }
    }
}
