/*
 * Lists store statistics, each shown as a title, a value and a ring; the ring border and the value
 * text take the statistic's own color. Binding starts from the primary color and replaces it with
 * the item's parsed color string when parsing succeeds.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StatisticViewHolder> {
    Context context;

    private List<MyStoreJson.MyStoreStatistic> statistics;

    public StatisticsAdapter(Context context, List<MyStoreJson.MyStoreStatistic> statistics) {
        this.statistics = statistics;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before data arrives.
        if (statistics == null) {
            return 0;
        }
        return statistics.size();
    }

    @Override
    public void onBindViewHolder(StatisticViewHolder holder, int position) {
        // Fallback color, kept when the item's color string is null or in a form Color.parseColor
        // rejects. For example, "#3F51B5" parses, while "blue-ish" throws and leaves the primary
        // color.
        int color = ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null);
        try {
            color = Color.parseColor(statistics.get(position).getColor());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        holder.titleView.setText(statistics.get(position).getTitle());
        holder.valueView.setText(String.valueOf(statistics.get(position).getValue()));
        holder.ringImage.setBorderColor(color);
        holder.valueView.setTextColor(color);
    }

    @Override
    public StatisticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_statics, parent, false);

        StatisticViewHolder quoteViewHolder = new StatisticViewHolder(mView);
        return quoteViewHolder;
    }

    /**
     * Holds the title, value and ring views. The fields are private, but the adapter can read them
     * because the holder is nested inside it.
     */
    public static class StatisticViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, valueView;
        private RoundedImageView ringImage;


        StatisticViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textview_business_card_title);
            valueView = (TextView) view.findViewById(R.id.textview_value);
            ringImage = (RoundedImageView) view.findViewById(R.id.imageview_ring);
        }
    }
}
