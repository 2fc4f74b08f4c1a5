/*
 * Shows a row of social media icons, one of which is marked as selected. Each row's icon is loaded
 * with Picasso from an address built from the media name. Tapping a row passes the media link and
 * icon address to the listener, records the row as selected and rebinds every row so only that one
 * shows the selected colors. setColors swaps the two colors used for selected and unselected rows
 * and redraws all rows.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.model.SocialMedia;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SocialMediaAdapter extends RecyclerView.Adapter<SocialMediaAdapter.SocialMediaViewHolder> {


    private List<SocialMedia> mediaList;
    private final Context context;
    /**
     * Index of the selected row as supplied by the caller; each row is compared with it when
     * bound.
     */
    private int selectedIndex;
    private final OnMediaClickListener listener;
    RecyclerView recyclerView;
    private int selectedColor;
    private int defaultColor;

    /**
     * The listener is called on every tap without a null check, so a non-null one is required.
     */
    public SocialMediaAdapter(Context context, List<SocialMedia> mediaList, RecyclerView recyclerView, int selectedIndex, OnMediaClickListener listener) {
        this.context = context;
        this.mediaList = mediaList;
        this.recyclerView = recyclerView;
        this.selectedIndex = selectedIndex;
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        defaultColor = Color.WHITE;
        this.listener = listener;
    }

    public String buildImageUrl(String mediaName) {
        // The media name is inserted as given, without encoding, between a fixed base and a fixed
        // suffix.
        return "http://core.service.example/api/v3/business-card/get-media-image/" + mediaName + "/100";
    }

    public void setColors(int selectedColor, int defaultColor) {
        this.selectedColor = selectedColor;
        this.defaultColor = defaultColor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mediaList == null) {
            return 0;
        }
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(final SocialMediaViewHolder holder, final int position) {

        final String imageUrl = buildImageUrl(mediaList.get(position).getMediaName());
        final String link = mediaList.get(position).getMediaLink();
        Log.d("TAG", "onBindViewHolder: imageUrl : " + imageUrl);
        Picasso.with(context).load(imageUrl)
                .fit().centerCrop().into(holder.imageView);
        // A new click listener is set on each bind. When tapped, it reads the holder's current
        // adapter position, not the position it was bound at.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onMediaSelected(link, imageUrl);
                selectedIndex = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });


        // The selected row gets defaultColor as its background and an icon tinted selectedColor.
        // Other rows get a transparent background and an icon tinted defaultColor, so the colors
        // invert for the selected item.
        if (position == selectedIndex) {
            holder.rootLayout.setBackgroundColor(defaultColor);
            holder.imageView.setColorFilter(selectedColor);
        } else {
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            holder.imageView.setColorFilter(defaultColor);
        }
    }

    @Override
    public SocialMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_social_media, parent, false);

        return new SocialMediaViewHolder(view);
    }

    public static class SocialMediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout rootLayout;

        SocialMediaViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout_root);
        }
    }

    public interface OnMediaClickListener {
        void onMediaSelected(String mediaUrl, String imageUrl);
    }
}
