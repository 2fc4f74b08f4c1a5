/*
 * Shows a paged list of stores, with a null entry standing for a loading row. Tapping a store
 * opens StoreActivity with its id and slug. Binding builds a thumbnail URL from the store's meta
 * entries and fills in rating, delivery details, city, discount range and open or closed styling.
 * It colours an online indicator by comparing currentDate with the store's last-active time. Both
 * strings are parsed with the pattern "yyyy-MM-dd HH:mm:ss", and setCurrentDate only affects rows
 * bound afterwards. As in the other paged adapters here, a scroll listener requests more data and
 * isLoading blocks repeats until resetLoading is called.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.data.jsonmodel.StoreListJSON;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.squareup.picasso.Picasso;

import app.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter {

    RecyclerView recyclerView;
    /**
     * Reference time for the online indicator. It must match the "yyyy-MM-dd HH:mm:ss" pattern
     * used in onBindViewHolder, or the parse fails and the indicator is left untouched.
     */
    private String currentDate;
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;

    private int firstVisiblePosition, lastVisiblePosition;
    private int visibleThreshold = 1;
    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;

    private List<StoreListJSON> stores;
    public Context context;
    ProgramLocalDataSource localDataSource;


    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // NO_POSITION appears for rows that are being removed or are not yet laid out. Without
            // the check, stores.get(-1) would throw.
            int itemPosition = recyclerView.getChildAdapterPosition(v);
            if (itemPosition == RecyclerView.NO_POSITION) return;
            Intent infoIntent = new Intent(v.getContext(), StoreActivity.class);
            // An explicit null byte array goes under "picture". The cast picks the byte[] overload
            // of putExtra.
            infoIntent.putExtra("picture", (byte[]) null);
            // The same id is sent twice, as "storeId" and as "id". Both are converted to strings
            // with + "".
            infoIntent.putExtra("storeId", stores.get(itemPosition).getId() + "");
            infoIntent.putExtra("id", stores.get(itemPosition).getId() + "");
            infoIntent.putExtra("slug", stores.get(itemPosition).getSlug());
            context.startActivity(infoIntent);

        }
    };

    public StoreListAdapter(RecyclerView recyclerView, Context context, List<StoreListJSON> stores, String currentDate) {
        this.stores = stores;
        this.context = context;
        this.recyclerView = recyclerView;
        this.currentDate = currentDate;
        this.localDataSource = new ProgramLocalDataSource(context);

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Holds the total item count, including a trailing null loading row, despite
                    // the field's name.
                    firstVisiblePosition = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (!isLoading) {
                        // Example: 30 items with item 28 last visible gives 30 <= 29, which is
                        // false. Scrolling one more row, so item 29 is visible, gives 30 <= 30,
                        // and the request fires.
                        if (firstVisiblePosition <= lastVisiblePosition + visibleThreshold) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            isLoading = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Rows already on screen keep their indicator colour until they are rebound, for example after
     * a notify call by the owner.
     */
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void resetLoading() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (stores.get(position) != null) ? viewTypeItem : viewTypeProgress;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof StoreViewHolder) {
            StoreViewHolder storeViewHolder = (StoreViewHolder) holder;


            // falls back to "image" when there is no store_image meta entry
            String store_image;
            String store_image_value = "image";
            if (stores.get(position).getMeta() != null)
                for (int m = 0; m < stores.get(position).getMeta().size(); m++) {
                    store_image = stores.get(position).getMeta().get(m).getMeta_key();
                    String metaValue = stores.get(position).getMeta().get(m).getMeta_value();
                    if (store_image.equals("store_image")) {
                        store_image_value = metaValue;
                        break;
                    }
                }

            // The fallback "image" passes this check, so a store without the meta entry still gets
            // a load request. Only a matched entry whose value is null or empty clears the icon.
            if (store_image_value != null && !store_image_value.equals("")) {
                // The URL joins the store id, the URI-encoded image value and the size segment
                // 200. Uri.encode turns spaces in the value into %20 and escapes slashes, so the
                // value stays a single path segment.
                String ImageUrl = "http://core.storeapp.example/api/v3/store-image/" + stores.get(position).getId() + "/" + Uri.encode(store_image_value) + "/200";
                Picasso.with(context)
                        .load(ImageUrl.replaceAll(" ", "%20"))
                        .fit()
                        .centerCrop()
                        .into(storeViewHolder.userIcon);
            } else {
                // Cancelling first keeps a load still pending from the row's previous store from
                // landing after the image is cleared.
                Picasso.with(context).cancelRequest(storeViewHolder.userIcon);
                storeViewHolder.userIcon.setImageBitmap(null);
            }

            storeViewHolder.title.setText(stores.get(position).getName());

            if (stores.get(position).getStore_rates() != null) {
                // Reset before the loop so an empty rates list shows 0 stars and no count instead
                // of values from a recycled row.
                storeViewHolder.ratingBar.setRating((float) 0.0);
                storeViewHolder.rateCount.setText("");
                // Each entry overwrites the previous one, so the last entry wins. For example,
                // [(4.5, 10), (3.0, 2)] shows 3.0 stars and "(2)".
                for (int i = 0; i < stores.get(position).getStore_rates().size(); i++) {
                    // The average is parsed by FormatUtil.parseNumber and narrowed to float for
                    // the rating bar.
                    storeViewHolder.ratingBar.setRating((float) FormatUtil.parseNumber(stores.get(position).getStore_rates().get(i).getAverage()));
                    storeViewHolder.rateCount.setText("(" + stores.get(position).getStore_rates().get(i).getTotal() + ")");

                    Log.d("store list adapter", "avrage = " + stores.get(position).getStore_rates().get(i).getAverage() + "  total = " + stores.get(position).getStore_rates().get(i).getTotal());
                }
            } else {
                storeViewHolder.ratingBar.setRating((float) 0.0);
                storeViewHolder.rateCount.setText("");
            }

            storeViewHolder.deliveryTime.setText(stores.get(position).getDelivery_delay());
            storeViewHolder.orderMinimum.setText(FormatUtil.formatNumberString(stores.get(position).getMin_order_price()));

            // Type 1 shows the delivery time and minimum order views with their titles. Any other
            // type hides all four, though their text is still set above.
            if (stores.get(position).getType() == 1) {
                storeViewHolder.deliveryTime.setVisibility(View.VISIBLE);
                storeViewHolder.deliveryTimeTitle.setVisibility(View.VISIBLE);
                storeViewHolder.orderMinimum.setVisibility(View.VISIBLE);
                storeViewHolder.orderMinimumTitle.setVisibility(View.VISIBLE);

            } else {
                storeViewHolder.deliveryTime.setVisibility(View.GONE);
                storeViewHolder.deliveryTimeTitle.setVisibility(View.GONE);
                storeViewHolder.orderMinimum.setVisibility(View.GONE);
                storeViewHolder.orderMinimumTitle.setVisibility(View.GONE);
            }
            storeViewHolder.shortAddress.setText(stores.get(position).getAddress());

            if (stores.get(position).getLocation() != null) {
                // A location without a parent shows its own name. Otherwise the parent's name is
                // shown. For example, a district under a city shows the city's name.
                if (stores.get(position).getLocation().getParent() == null) {
                    storeViewHolder.city.setText(stores.get(position).getLocation().getName());
                } else {
                    storeViewHolder.city.setText(stores.get(position).getLocation().getParent().getName());
                }
            } else {
                storeViewHolder.city.setText("");
            }

            if (stores.get(position).getHas_discount() != null) {
                // The badge shows only when both bounds are non-zero. With top 0 and low 10 it
                // stays hidden, even though the texts below are still filled in.
                if (stores.get(position).getHas_discount().getTop_discount() != 0 && stores.get(position).getHas_discount().getLow_discount() != 0)
                    storeViewHolder.hasDiscountLayout.setVisibility(View.VISIBLE);
                else
                    storeViewHolder.hasDiscountLayout.setVisibility(View.GONE);

                // Equal bounds, for example 15 and 15, show a single "15" with the percentage
                // suffix and hide the low value and arrow. Unequal bounds, for example low 10 and
                // top 25, show both values with the arrow between them.
                if (stores.get(position).getHas_discount().getTop_discount() == stores.get(position).getHas_discount().getLow_discount()) {
                    storeViewHolder.percentLow.setText(String.format("%d%s", stores.get(position).getHas_discount().getLow_discount(), context.getString(R.string.percentage)));
                    storeViewHolder.percent.setText(String.format("%d%s", stores.get(position).getHas_discount().getTop_discount(), context.getString(R.string.percentage)));
                    storeViewHolder.arrowUp.setVisibility(View.GONE);
                    storeViewHolder.percentLow.setVisibility(View.GONE);
                    storeViewHolder.percentLowIcon.setVisibility(View.GONE);
                } else {
                    storeViewHolder.percentLow.setText(String.format("%d%s", stores.get(position).getHas_discount().getLow_discount(), context.getString(R.string.percentage)));
                    storeViewHolder.percent.setText(String.format("%d%s", stores.get(position).getHas_discount().getTop_discount(), context.getString(R.string.percentage)));
                    storeViewHolder.arrowUp.setVisibility(View.VISIBLE);
                    storeViewHolder.percentLow.setVisibility(View.VISIBLE);
                    storeViewHolder.percentLowIcon.setVisibility(View.VISIBLE);
                }
            } else
                storeViewHolder.hasDiscountLayout.setVisibility(View.GONE);

            // Both branches set the label and the background, because a recycled card may still
            // carry the other state.
            if (stores.get(position).isIs_open() == false) {
                storeViewHolder.isOpenLabel.setVisibility(View.VISIBLE);
                storeViewHolder.cardView.setBackgroundColor(context.getResources().getColor(R.color.main_color_grey_200));
            } else {
                storeViewHolder.isOpenLabel.setVisibility(View.GONE);
                storeViewHolder.cardView.setBackgroundColor(context.getResources().getColor(R.color.background_row));
            }
            // A new formatter is built on each bind. Both strings are parsed with the same default
            // time zone, so the zone cancels out of the difference.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date dateNow = dateFormat.parse(currentDate);
                Date lastActiveDate = dateFormat.parse(stores.get(position).getLast_active());
                long diff = dateNow.getTime() - lastActiveDate.getTime();
                // Integer division truncates. Now 12:30:00 and last active 12:05:30 differ by
                // 1,470,000 ms, which gives 24 minutes and a grey indicator.
                long diffMinutes = diff / (60 * 1000);

                // Exactly 20 minutes still counts as online. A closed store is grey whatever its
                // last-active time.
                if (diffMinutes > 20 || stores.get(position).isIs_open() == false) {
                    storeViewHolder.onlineIndicator.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                } else {
                    storeViewHolder.onlineIndicator.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
                }

            } catch (ParseException e) {
                // On a ParseException the trace is logged and the indicator keeps whatever colour
                // filter the recycled view had.
                e.printStackTrace();
            }


        } else {
            ((StoreProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store, parent, false);
            // One listener instance serves every store row and looks up the tapped position
            // itself.
            view.setOnClickListener(itemClickListener);
            viewHolder = new StoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new StoreProgressViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Holds every view the store row binds. The lookups run once per holder, not on each bind.
     */
    public static class StoreViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView deliveryTime;
        public TextView deliveryTimeTitle;
        public TextView orderMinimum;
        public TextView orderMinimumTitle;
        ;
        public TextView shortAddress;
        public TextView city;
        public RatingBar ratingBar;
        public TextView rateCount;
        public TextView isOpenLabel;
        public TextView percentLow;
        public TextView percent;
        CardView cardView;
        RelativeLayout hasDiscountLayout;
        public ImageView userIcon;
        public ImageView onlineIndicator;
        public ImageView arrowUp;
        public ImageView percentLowIcon;
        public ImageView percentIcon;


        public StoreViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view_business_card);
            title = (TextView) v.findViewById(R.id.textview_business_card_title);
            deliveryTime = (TextView) v.findViewById(R.id.textview_delivery_time);
            deliveryTimeTitle = (TextView) v.findViewById(R.id.textview_delivery_time_title);
            orderMinimum = (TextView) v.findViewById(R.id.textview_order_minimum);
            orderMinimumTitle = (TextView) v.findViewById(R.id.textview_order_minimum_title);
            userIcon = (ImageView) v.findViewById(R.id.roundedimageview_user_icon);
            onlineIndicator = (ImageView) v.findViewById(R.id.imageview_is_online);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
            shortAddress = (TextView) v.findViewById(R.id.textview_short_address);
            city = (TextView) v.findViewById(R.id.textview_city);
            rateCount = (TextView) v.findViewById(R.id.textview_rate_count);
            isOpenLabel = (TextView) v.findViewById(R.id.textview_is_open);
            percentLow = (TextView) v.findViewById(R.id.textview_percent_low);
            percent = (TextView) v.findViewById(R.id.textview_percent);
            hasDiscountLayout = (RelativeLayout) v.findViewById(R.id.relative_layout_has_discount);
            arrowUp = (ImageView) v.findViewById(R.id.imageview_arrow_up);
            percentLowIcon = (ImageView) v.findViewById(R.id.imageview_percent_low);
            percentIcon = (ImageView) v.findViewById(R.id.imageview_percent);
        }
    }

    public static class StoreProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public StoreProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

}
