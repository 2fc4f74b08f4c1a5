/*
 * Shows business cards in a RecyclerView and puts a progress row wherever the list holds null. The
 * constructor attaches a scroll listener to a LinearLayoutManager. It calls the load-more listener
 * once the last visible row comes near the end of the list, and then sets a loading flag. That
 * flag blocks any further calls until resetLoading() is called. Each bind styles the card from its
 * optional Theme colours and loads its image with Picasso, using a URL built from the card id and
 * image name. Row clicks find the position at click time and pass the matching card to the click
 * listener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FormatUtil;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.model.Theme;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BusinessCardAdapter extends RecyclerView.Adapter {

    /**
     * lastVisibleItem holds the last visible row position from the latest scroll; firstVisibleItem
     * is filled with the total item count there, not a row position.
     */
    private int lastVisibleItem, firstVisibleItem;
    private OnCardClickListener itemClickListener;

    private List<BusinessCardList> businessCards;
    RecyclerView recyclerView;
    ProgramLocalDataSource localDataSource;
    public Context context;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int typeItem = 1;
    private final int typeProgress = 0;

    /**
     * How many rows from the end load-more may fire, measured against the last visible row.
     */
    private int visibleThreshold = 1;
    /**
     * True from the moment load-more fires until resetLoading() is called; while true the scroll
     * listener does nothing.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;


      /* Adapter Constructor */

    public BusinessCardAdapter(RecyclerView recyclerView, Context context, List<BusinessCardList> businessCards) {

        this.businessCards = businessCards;
        this.context = context;
        this.recyclerView = recyclerView;
        localDataSource = new ProgramLocalDataSource(context);

        // Load-more is wired only if a LinearLayoutManager (or a subclass such as
        // GridLayoutManager) is set before the adapter is built; otherwise no scroll listener is
        // added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisibleItem = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example with 20 items and threshold 1: last visible 18 gives 20 <= 19, no
                    // call; last visible 19 gives 20 <= 20, so load-more fires.
                    if (!loading && firstVisibleItem <= lastVisibleItem + visibleThreshold) {
                        // End has been reached
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so no further
                        // attempts happen until resetLoading().
                        loading = true;
                    }
                }
            });
        }

    }


    /**
     * Must be called after a load-more request finishes, or the scroll listener will never fire
     * again.
     */
    public void resetLoading() {
        loading = false;
    }

    /**
     * Click interface
     */
    public interface OnCardClickListener {
        void onItemClick(View view, int position, BusinessCardList businessCard);
    }

    public void setOnItemClickListener(final OnCardClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return businessCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is drawn as a progress row; any other entry is drawn as a business card.
        return businessCards.get(position) != null ? typeItem : typeProgress;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Progress holders skip all card binding and only get an indeterminate bar.
        if (holder instanceof BusinessCardViewHolder) {
            BusinessCardViewHolder cardViewHolder = (BusinessCardViewHolder) holder;


            String imageName = businessCards.get(position).getImageName();
            // The image URL is the card id, then the encoded image name, then a fixed size of 200.
            String url = "http://core.example/api/v3/business-card/get-image/" + businessCards.get(position).getId() +
                    "/" + Uri.encode(imageName) + "/" + 200;

            // Defaults are used when the card has no Theme or when its colours fail to parse.
            int primaryColor = ContextCompat.getColor(context, R.color.colorSecondary);
            int secondaryTextColor = Color.BLACK;
            int verticalLineColor = Color.LTGRAY;
            Theme theme = businessCards.get(position).getTheme();
            if (theme != null) {
                int backgroundColor = Color.WHITE;
                // An unparsable background colour keeps white, which still feeds the line colour
                // below.
                if (businessCards.get(position).getTheme().getBackgroundColor() != null) {
                    try {
                        backgroundColor = Color.parseColor(businessCards.get(position).getTheme().getBackgroundColor());
                    } catch (IllegalArgumentException ignore) {
                    }
                }
                // These three share one try: if the primary colour fails, the text and line
                // colours keep their defaults; if only the text colour fails, the primary colour
                // is kept and the line stays light grey.
                try {
                    primaryColor = Color.parseColor(businessCards.get(position).getTheme().getPrimaryColor());
                    secondaryTextColor = Color.parseColor(businessCards.get(position).getTheme().getSecondaryTextColor());
                    // The divider colour comes from the background colour, scaled by 0.8, only
                    // when both parses above succeed.
                    verticalLineColor = FormatUtil.scaleColor(backgroundColor, 0.8f);
                } catch (IllegalArgumentException ignore) {
                }
            }

            // With a null or empty image name, any pending Picasso load for this recycled view is
            // cancelled and the bitmap is cleared, so an earlier card's picture does not appear.
            if (imageName != null && !imageName.equals("")) {

                Picasso.with(context).load(url.replaceAll(" ", "%20"))
                        .fit()
                        .centerCrop()
                        .into(cardViewHolder.userIcon);

            } else {
                Picasso.with(context).cancelRequest(cardViewHolder.userIcon);
                cardViewHolder.userIcon.setImageBitmap(null);
            }

            if (businessCards.get(position).isTrusted()) {
                cardViewHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                cardViewHolder.verifiedIcon.setVisibility(View.GONE);
            }
            cardViewHolder.workPlaceName.setText(businessCards.get(position).getWorkPlaceName());

            String fullName = "";

            // First name "Ann" with a null last name gives "Ann"; a null first name with last name
            // "Lee" gives " Lee", which the trim below turns into "Lee".
            fullName += "" + (businessCards.get(position).getFirstName() == null ? "" : businessCards.get(position).getFirstName());
            fullName += "" + (businessCards.get(position).getLastName() == null ? "" : " " + businessCards.get(position).getLastName());

            cardViewHolder.fullName.setText(fullName.trim());
            cardViewHolder.shortAddress.setText(businessCards.get(position).getAddress());

            // The city is cleared when there is no location, so a recycled row does not keep the
            // previous card's city.
            if (businessCards.get(position).getLocation() != null) {
                cardViewHolder.cityName.setText(businessCards.get(position).getLocation().getName());
            } else {
                cardViewHolder.cityName.setText("");
            }

            // Both online icons are shown or hidden together; only the front one is tinted green.
            if (businessCards.get(position).isOnline()) {
                cardViewHolder.onlineIcon.setVisibility(View.VISIBLE);
                cardViewHolder.onlineBackIcon.setVisibility(View.VISIBLE);
                cardViewHolder.onlineIcon.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);

            } else {
                cardViewHolder.onlineIcon.setVisibility(View.GONE);
                cardViewHolder.onlineBackIcon.setVisibility(View.GONE);
            }

            // Colours are applied on every bind, so cards without a theme reset to the defaults
            // chosen above.
            cardViewHolder.lineView.setBackgroundColor(verticalLineColor);
            cardViewHolder.workPlaceName.setTextColor(secondaryTextColor);
            cardViewHolder.fullName.setTextColor(secondaryTextColor);
            cardViewHolder.shortAddress.setTextColor(secondaryTextColor);
            cardViewHolder.ringIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than typeItem inflates the progress row.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == typeItem) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_business_card, parent, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up when the click happens, because it can shift after
                    // binding; NO_POSITION clicks are ignored.
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(view, position, businessCards.get(position));
                    }
                }
            });

            viewHolder = new BusinessCardViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }


    /**
     * Caches the card row's child views so binding does not search the layout again.
     */
    public static class BusinessCardViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        public TextView workPlaceName;
        public TextView fullName;
        public ImageView userIcon;
        public ImageView onlineIcon;
        public ImageView onlineBackIcon;
        public ImageView ringIcon;
        public ImageView verifiedIcon;
        public TextView shortAddress;
        public TextView cityName;
        public View lineView;

        public BusinessCardViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card_view_business_card);
            workPlaceName = view.findViewById(R.id.textview_work_place_name);
            fullName = view.findViewById(R.id.textview_full_name);
            userIcon = view.findViewById(R.id.roundedimageview_user_icon);
            onlineIcon = view.findViewById(R.id.imageview_is_online);
            onlineBackIcon = view.findViewById(R.id.imageview_is_online_back);
            ringIcon = view.findViewById(R.id.imageView_ring);
            verifiedIcon = view.findViewById(R.id.imageView_verify);
            shortAddress = view.findViewById(R.id.textview_short_address);
            cityName = view.findViewById(R.id.textview_city);
            lineView = view.findViewById(R.id.view_line);


        }
    }

    /**
     * Holds the spinner shown in place of a null list entry.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
