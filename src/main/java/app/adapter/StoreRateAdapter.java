/*
 * Lists a store's rating categories, each with its type, its total count in parentheses and its
 * average on a RatingBar. A null list of rates shows no rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FormatUtil;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreJson;

import java.util.List;

public class StoreRateAdapter extends RecyclerView.Adapter {

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position is looked up but not used, so a tap has no effect.
            recyclerView.getChildAdapterPosition(view);
        }
    };
    List<StoreJson.StoreJsonStoreRates> rates;
    Context context;
    RecyclerView recyclerView;

    public StoreRateAdapter(RecyclerView recyclerView, Context context, List<StoreJson.StoreJsonStoreRates> rates) {
        this.rates = rates;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows nothing instead of failing on size().
        return rates == null ? 0 : rates.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((RateViewHolder) holder).bind(rates.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_store_rate, parent, false);
        view.setOnClickListener(clickListener);
        return new RateViewHolder(view);
    }

    private class RateViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView countView;
        RatingBar ratingBar;

        private RateViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.textview_rate_type);
            countView = (TextView) itemView.findViewById(R.id.textview_rate_count);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar_store_rate);
        }

        public void bind(StoreJson.StoreJsonStoreRates rate) {
            typeView.setText(rate.getRate_type());
            // The total is wrapped in parentheses, so 12 shows as "(12)".
            countView.setText("(" + rate.getTotal() + ")");
            // The average arrives as a string and is parsed only when FormatUtil.isNumeric accepts
            // it; anything else gives a rating of 0.
            ratingBar.setRating((float) (FormatUtil.isNumeric(rate.getAverage()) ? Double.parseDouble(rate.getAverage()) : 0));
        }
    }
}
