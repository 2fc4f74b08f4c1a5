/*
 * Shows a store's statistics and image gallery in two horizontal lists and lets the manager add
 * cropped images and trigger a save. newInstance packs the store id, statistics and gallery into
 * the fragment arguments, and onCreateView reads them back, turns each gallery entry into an image
 * item with a server URL and builds the adapters. Adding an image goes through ImagePickerHelper,
 * which depends on the fragment forwarding permission and activity results to it; the cropped file
 * is decoded and appended to the gallery adapter. The upload button calls the presenter's save,
 * the presenter switches the progress bar and upload button through the StoreToolsView methods,
 * and onDestroy detaches it.
 */
package store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.model.ImageAdded;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import app.adapter.ImageGalleryAdapter;
import app.adapter.StatisticsAdapter;

import app.imagepicker.ImagePickerHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreToolsFragment extends Fragment implements StoreToolsView {

    RecyclerView staticsRecycler, galleryRecycler;
    Button addImageButton;
    StoreToolsPresenter presenter;
    ProgressBar progressBar;
    TextView uploadText;

    private FloatingActionButton uploadButton;
    /**
     * Null when the arguments carry no "statics" entry; it is handed to StatisticsAdapter as it
     * is.
     */
    private List<MyStoreJson.MyStoreStatistic> statistics;
    /**
     * Built once from galleryData in onCreateView; its size decides whether another image may be
     * added.
     */
    private List<ImageAdded> galleryImages;
    private ImageGalleryAdapter galleryAdapter;
    /**
     * Raw gallery entries from the arguments; null when the key is missing, which toGalleryImages
     * turns into an empty list.
     */
    private List<MyStoreJson.MyStoreJsonGalleryImage> galleryData;
    /**
     * Stays 0 when the arguments lack the key; the gallery adapter receives it, and getStoreId
     * returns it to the presenter for saving.
     */
    private int storeId;
    /**
     * Held for the fragment's lifetime because the picker's results come back later through
     * onRequestPermissionsResult and onActivityResult.
     */
    private ImagePickerHelper imagePicker = new ImagePickerHelper();

    /**
     * Each entry becomes an image item whose URL is the gallery-image endpoint with the entry id
     * and the segment 300 appended. A null list yields an empty one, so the adapter and the
     * five-image check never see null.
     */
    private List<ImageAdded> toGalleryImages(List<MyStoreJson.MyStoreJsonGalleryImage> galleryList) {
        List<ImageAdded> imageAddedList = new ArrayList<>();
        if (galleryList != null) {
            Log.d("tag", "mGallery = " + galleryList.size());
            for (MyStoreJson.MyStoreJsonGalleryImage galleryImage : galleryList) {
                String imageLink = "https://core.shopapp.example/api/v3/get-store-gallery-image/" + galleryImage.getId() + "/300";
                ImageAdded imageAdded = ImageAdded.createImageFromUrl(galleryImage.getId(), galleryImage.getImage_name(), imageLink);
                imageAddedList.add(imageAdded);
            }
        }
        return imageAddedList;
    }

    private void createPresenter() {
        presenter = new StoreToolsPresenter(new ProgramLocalDataSource(getContext()), this);
    }

    /**
     * Lists are copied into ArrayLists because the Bundle stores parcelable ArrayLists. Null
     * statistics or gallery leave their keys out, and onCreateView detects that with containsKey.
     */
    public static StoreToolsFragment newInstance(MyStoreJson json, ProgramDataSource.Local localSource) {
        StoreToolsFragment fragment = new StoreToolsFragment();

        Bundle b = new Bundle();

        //Add your data to bundle
        b.putInt("storeId", json.getId());
        if (json.getStore_statistic() != null) {
            b.putParcelableArrayList("statics", new ArrayList<>(json.getStore_statistic()));
        }
        if (json.getGallery() != null) {
            b.putParcelableArrayList("gallery", new ArrayList<>(json.getGallery()));
        }

        //Set bundle data to fragment
        fragment.setArguments(b);

        return fragment;
    }


    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the presenter here means onDestroy has one to detach even when no view was ever
        // inflated.
        createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_store_tools, container, false);

        presenter = new StoreToolsPresenter(new ProgramLocalDataSource(getContext()), StoreToolsFragment.this);

        //Get bundle data
        Bundle b = getArguments();
        // Each value is read only if its key is present, so missing data leaves the field at null
        // or 0.
        if (b != null) {
            if (b.containsKey("statics")) {
                statistics = b.getParcelableArrayList("statics");
            }
            if (b.containsKey("gallery")) {
                galleryData = b.getParcelableArrayList("gallery");
            }
            if (b.containsKey("storeId")) {
                storeId = b.getInt("storeId");
            }
        }

        staticsRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_statics);
        staticsRecycler.setHasFixedSize(true);
        staticsRecycler.setNestedScrollingEnabled(false);
        // reverseLayout is true, so the first item sits at the end edge (the right in
        // left-to-right layouts) and the list grows from there.
        staticsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        StatisticsAdapter statisticsAdapter = new StatisticsAdapter(getContext().getApplicationContext(), statistics);
        staticsRecycler.setAdapter(statisticsAdapter);

        galleryRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_gallery);
        galleryRecycler.setHasFixedSize(true);
        galleryRecycler.setNestedScrollingEnabled(false);
        galleryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));

        galleryImages = toGalleryImages(galleryData);
        galleryAdapter = new ImageGalleryAdapter(getContext().getApplicationContext(), galleryImages, storeId);
        galleryRecycler.setAdapter(galleryAdapter);


        addImageButton = (Button) view.findViewById(R.id.button_add_image);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most five gallery images are allowed: with 4 the picker opens, and with 5 or
                // more an error message shows instead.
                if (galleryImages.size() < 5) {
                    openImagePicker();
                } else {
                    showMessage(getString(R.string.add_gallery_image_error));
                }

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_upload);
        uploadButton = (FloatingActionButton) view.findViewById(R.id.fab_upload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is left to the presenter, which reads the store id back through
                // getStoreId.
                presenter.save();
            }
        });
        uploadText = (TextView) view.findViewById(R.id.textview_upload);

        return view;
    }

    @Override
    public String getStringRes(int resId) {
        return getString(resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching makes presenter callbacks that arrive after destruction return before touching
        // this fragment's views.
        presenter.detach();
    }


    @Override
    public void setLoading(boolean isLoading) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUploadVisible(boolean visible) {
        // The button and its label are shown and hidden together; the presenter hides both while
        // an update is in flight.
        if (visible) {
            uploadButton.show();
            uploadText.setVisibility(View.VISIBLE);
        } else {
            uploadButton.hide();
            uploadText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getStoreId() {
        return storeId;
    }

    private void openImagePicker() {
        imagePicker.pickImage(this, new ImagePickerHelper.ImagePickerCallback() {
            @Override
            public void configureCrop(CropImage.ActivityBuilder builder) {
                // The crop is a single-touch rectangle with no guidelines.
                builder.setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE);
            }

            @Override
            public void onImageCropped(Uri uri) {

                //Load bitmap to add to the gallery
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decodes at full size in ARGB_8888, which uses 4 bytes per pixel; e.g. a
                // 1000×1000 crop takes about 4 MB.
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);

                String imagePath = uri.getEncodedPath();
                // The name is the text after the last slash, e.g. /a/b/crop.jpg gives crop.jpg;
                // with no slash, lastIndexOf returns -1, so +1 gives 0 and the whole path is used.
                String imageName = imagePath.substring(imagePath.lastIndexOf('/') + 1);
                galleryAdapter.addImage(bitmap, imagePath, imageName);
            }

            // Left empty: only the cropped result is used.
            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onImagePicked(Uri uri) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the helper never learns that permissions were granted, and the
        // picker cannot go on.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Picker and crop results arrive here, and onImageCropped fires only when they reach the
        // helper.
        imagePicker.onActivityResult(this, requestCode, resultCode, result);
    }
}
