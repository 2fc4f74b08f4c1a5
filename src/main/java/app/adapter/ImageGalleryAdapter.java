/*
 * Shows a store's gallery as thumbnails with delete, retry and progress controls. It uploads newly
 * added bitmaps and deletes stored images through the remote data source. Each ImageAdded carries
 * a status and a server id. The upload and delete callbacks only change these fields and the list,
 * then refresh; onBindViewHolder turns the status into the image source and the set of visible
 * controls. The user token is read from local storage in the constructor and used for both kinds
 * of request, and addImage resizes, appends and starts an upload in one step.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FormatUtil;
import com.fennonor.R;
import com.fennonor.data.model.ImageAdded;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGalleryAdapter extends RecyclerView.Adapter
{
    Context context;
    List<ImageAdded> images;

    private final ProgramRemoteDataSource remoteDataSource;
    private final ProgramLocalDataSource localDataSource;
    private String userToken;
    private final int storeId;

    public ImageGalleryAdapter(Context context, List<ImageAdded> images, int storeId)
    {
        this.images = images;
        this.context = context;
        remoteDataSource = new ProgramRemoteDataSource();
        localDataSource = new ProgramLocalDataSource(this.context);
        this.storeId = storeId;
        loadUser();
    }

    /**
     * The token is set only for a user whose token is non-null and non-empty. Otherwise it stays
     * null, and deleteImage then sends nothing.
     */
    private void loadUser()
    {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback()
        {
            @Override
            public void onUserLoaded(User user)
            {
                if (user != null && user.getUserToken() != null && !user.getUserToken().equals(""))
                {
                    userToken = user.getUserToken();
                }
            }

            @Override
            public void onUserNotAvailable()
            {

            }
        });
    }

    /**
     * Rows after the removed one are rebound too, so the positions their upload listeners captured
     * during binding match the list again.
     */
    private void removeImage(int position)
    {
        images.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }
    private void deleteImage(ImageViewHolder holder ,String imageId, int position)
    {
        // Without a token no request is sent, and the row keeps its current controls.
        if (userToken != null)
        {
            // The spinner is shown directly on the holder, without changing the image's status.
            showProgress(holder);
            // The image object is kept rather than its position, because rows can be added or
            // removed while the request runs.
            final ImageAdded image = images.get(position);
            remoteDataSource.removeStoreGalleryImage(new ProgramDataSource.DeleteGalleryImageCallback()
            {
                @Override
                public void onGalleryImageDeleted(String resourceObjectJSON)
                {
                    holder.progressBar.setVisibility(View.GONE);
                    // On success the image's index is looked up again. If it is no longer in the
                    // list (index -1), nothing is removed.
                    int current = images.indexOf(image);
                    if (current >= 0)
                    {
                        removeImage(current);
                    }
                }

                // Every delete failure sets the status to LOADED and rebinds all rows. That hides
                // the spinner and brings back the delete button, so the user can try again.
                @Override
                public void onAuthFailureError()
                {
                    Toast.makeText(context, R.string.error_internet_connection, Toast.LENGTH_LONG).show();
                    image.setStatus(ImageAdded.ImageStatus.LOADED);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailedToConnectServer()
                {
                    Toast.makeText(context, R.string.connecting_to_server, Toast.LENGTH_LONG).show();
                    image.setStatus(ImageAdded.ImageStatus.LOADED);
                    notifyDataSetChanged();
                }

                @Override
                public void onRequestTimeout()
                {
                    Toast.makeText(context, R.string.error_internet_connection, Toast.LENGTH_LONG).show();
                    image.setStatus(ImageAdded.ImageStatus.LOADED);
                    notifyDataSetChanged();
                }

                @Override
                public void onResponseError(String error)
                {
                    // A non-empty server message is shown as given; a null or empty one falls back
                    // to the generic server message.
                    if (error != null && !error.equals(""))
                    {
                        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(context, R.string.connecting_to_server, Toast.LENGTH_LONG).show();
                    }
                    image.setStatus(ImageAdded.ImageStatus.LOADED);
                    notifyDataSetChanged();
                }
            }, imageId, userToken);
        }

    }
    private void showProgress(ImageViewHolder holder)
    {
        holder.uploadButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Sends the bitmap keyed by the image name, with the store id as a form field. The outcome
     * only changes the item's status, and its id on success, which then decides the buttons shown
     * in onBindViewHolder.
     */
    private void uploadImage(ImageAdded image)
    {
        // The store id is the only form field and is sent as text, so 42 becomes "42".
        Map<String, String> data = new HashMap<>();
        data.put("store_id", String.valueOf(storeId));

        Log.d("tag", "image_name = " + image.getName());

        Map<String, Bitmap> image_bitmap = new HashMap<>();
        image_bitmap.put(image.getName(), image.getImage());

        remoteDataSource.uploadGalleryImage(new ProgramDataSource.UploadGalleryImageCallback()
        {
            // The new server id is stored, so a later delete tap on this row deletes on the server
            // instead of only removing the row locally.
            @Override
            public void onImageUploaded(int id)
            {
                image.setId(id);
                image.setStatus(ImageAdded.ImageStatus.UPLOADED);
                notifyDataSetChanged();
            }

            // Every upload failure marks the item ERROR_UPLOADING, which on rebind shows both the
            // delete and the retry buttons.
            @Override
            public void onAuthFailureError()
            {
                image.setStatus(ImageAdded.ImageStatus.ERROR_UPLOADING);
                notifyDataSetChanged();
            }

            @Override
            public void onFailedToConnectServer()
            {
                image.setStatus(ImageAdded.ImageStatus.ERROR_UPLOADING);
                notifyDataSetChanged();
            }

            @Override
            public void onRequestTimeout()
            {
                image.setStatus(ImageAdded.ImageStatus.ERROR_UPLOADING);
                notifyDataSetChanged();
            }

            @Override
            public void onResponseError(String error)
            {
                image.setStatus(ImageAdded.ImageStatus.ERROR_UPLOADING);
                notifyDataSetChanged();
            }
        }, userToken, data, image_bitmap);
    }
    public void addImage(Bitmap image, String path, String name)
    {
        // The bitmap goes through FormatUtil.resizeBitmap first, and its result is what the item
        // keeps and what uploadImage sends.
        ImageAdded item = ImageAdded.createImageFromLocalFile(FormatUtil.resizeBitmap(image), path, name);
        images.add(item);
        notifyDataSetChanged();
        uploadImage(item);
    }

    @Override
    public int getItemCount()
    {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // The recycled view's old bitmap is cleared first, so a row with no loadable image shows
        // blank instead of an earlier picture.
        viewHolder.icon.setImageBitmap(null);
        if (images.get(position).getPath() != null && !images.get(position).getPath().equals(""))
        {
            String imagePath = images.get(position).getPath();
            // LOADED images are fetched from their path with spaces encoded as %20. UPLOADED
            // images show the in-memory bitmap when there is one. Rows with a null or empty path
            // get no image.
            if (images.get(position).getStatus() == ImageAdded.ImageStatus.LOADED)
            {
                com.squareup.picasso.Picasso.with(context).load(imagePath.replaceAll(" ", "%20")).fit().centerCrop().into(viewHolder.icon);
            }
            else if (images.get(position).getStatus() == ImageAdded.ImageStatus.UPLOADED)
            {
                if (images.get(position).getImage() != null)
                {
                    viewHolder.icon.setImageBitmap(images.get(position).getImage());
                }
            }
        }
        viewHolder.icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at tap time, since removing an image above shifts this one.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // A server id above 0 means the image is stored remotely and must be deleted
                // there. An item with no id that is neither UPLOADING nor ERROR_UPLOADING is only
                // removed locally. An item with no id in either of those two statuses gets a short
                // notice and stays.
                if (images.get(position).getId() > 0)
                {
                    deleteImage(viewHolder, String.valueOf(images.get(position).getId()), position);
                }
                else if(images.get(position).getStatus() != ImageAdded.ImageStatus.ERROR_UPLOADING && images.get(position).getStatus() != ImageAdded.ImageStatus.UPLOADING)
                {
                    removeImage(position);
                }
                else
                {
                    Toast.makeText(context, context.getString(R.string.sending_info), Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewHolder.uploadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This uses the position captured at bind time; the rebinds after removeImage and
                // after each notifyDataSetChanged keep it current. Setting UPLOADING first hides
                // the retry button, so it cannot be tapped again while the request runs.
                ImageAdded image = images.get(position);
                image.setStatus(ImageAdded.ImageStatus.UPLOADING);
                notifyDataSetChanged();
                uploadImage(image);
            }
        });

        // The controls follow the status. UPLOADING shows only the spinner, LOADED and UPLOADED
        // show only the delete button, and ERROR_UPLOADING shows both delete and retry.
        if (images.get(position).getStatus() == ImageAdded.ImageStatus.UPLOADING)
        {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.uploadButton.setVisibility(View.GONE);
        }
        else if(images.get(position).getStatus() == ImageAdded.ImageStatus.LOADED || images.get(position).getStatus() == ImageAdded.ImageStatus.UPLOADED)
        {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.uploadButton.setVisibility(View.GONE);
        }
        else if(images.get(position).getStatus() == ImageAdded.ImageStatus.ERROR_UPLOADING)
        {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.uploadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_icon_with_delete, parent, false);
        return new ImageViewHolder(view);
    }

    static public class ImageViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public ImageView deleteButton;
        public ImageView uploadButton;
        public ProgressBar progressBar;

        public ImageViewHolder(View v)
        {
            super(v);
            icon = (ImageView) v.findViewById(R.id.imageview_icon);
            deleteButton = (ImageView) v.findViewById(R.id.ImageView_delete);
            uploadButton = (ImageView) v.findViewById(R.id.imageView_upload);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
