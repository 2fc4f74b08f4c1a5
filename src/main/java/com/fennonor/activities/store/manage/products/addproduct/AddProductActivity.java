/*
 * Runs a form screen for adding products to a store: it reads the launch extras, builds an
 * AddProductPresenter from them plus local and remote data sources, then wires each input and
 * button to presenter calls. The presenter drives the screen back through the AddProductView
 * methods, for errors, progress, pickers, images and messages. Image picking goes through an
 * ImagePickerHelper that needs this screen's activity and permission results forwarded to it.
 * Every exit path except the message, category and brand dialogs' clear callbacks first stores the
 * added products as JSON in the activity result.
 */
package com.fennonor.activities.store.manage.products.addproduct;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.ProductBrandJSON;
import com.fennonor.data.jsonmodel.ProductCategoryJSON;
import com.fennonor.data.jsonmodel.ProductUnitWeightJSON;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import app.addproduct.AddProductPresenter;
import app.addproduct.AddProductPresenterImpl;
import app.addproduct.AddProductView;
import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.imagepicker.ImagePickerHelper;
import resources.LocaleHelper;
import app.util.FormatUtil;

public class AddProductActivity extends AppCompatActivity implements AddProductView {

    private FloatingActionButton fab;
    private ImageView productImage;

    Button okButton;
    Button cancelButton;
    ProgressBar imageProgress;

    EditText nameInput;
    EditText priceInput;
    EditText commentInput;

    TextView brandView;

    TextView unitWeightView;
    TextView categoryView;

    /**
     * Filled only from the launch extras; each one keeps its initial value when its key is absent,
     * so storeId stays null and storeCategoryId stays 0.
     */
    private String storeId;
    private int storeCategoryId;
    private int initialMode = 0;
    private int defaultMode = 1;

    private String activityType = "addStore";
    private String addProductType = "";

    /**
     * Created in readIntentExtras, so showProgress must not run before initialize; hideLoading
     * checks for null for that reason.
     */
    ProgressDialog progressDialog;

    AddProductPresenter presenter;

    /**
     * Keeps picker state across the picker round trip, which is why the activity and permission
     * results are forwarded to this same instance.
     */
    private ImagePickerHelper imagePicker = new ImagePickerHelper();

    private boolean isSellMode = true;

    @Override
    public void redirectToLogin() {
        finish();
    }

    @Override
    public void showProgress() {
        // The dialog is non-cancelable, so the user cannot dismiss it by hand; only hideLoading
        // closes it.
        progressDialog.setMessage(getString(R.string.sending_info));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public String getErrorText(int resource) {
        return getString(resource);
    }

    @Override
    public String getProductName() {
        return nameInput.getText().toString();
    }

    @Override
    public String getPrice() {
        return priceInput.getText().toString();
    }

    @Override
    public String getComment() {
        return commentInput.getText().toString();
    }

    @Override
    public void hideLoading() {
        // Guards against a call that arrives before readIntentExtras has created the dialog.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setUnitWeightError(CharSequence error) {
        unitWeightView.setError(error);
        // Each field error also moves focus, so when the presenter flags several fields in a row,
        // the last one flagged keeps focus.
        unitWeightView.requestFocus();
    }

    @Override
    public void setCategoryError(CharSequence error) {
        categoryView.setError(error);
        categoryView.requestFocus();
    }

    @Override
    public void clearForm() {
        // Resets only the typed fields and the image; the unit, category and brand labels, and
        // whatever the presenter holds for them, stay as they were.
        commentInput.setText("");
        nameInput.setText("");
        priceInput.setText("");
        productImage.setImageResource(R.drawable.textview_background_transparent);
    }

    @Override
    public void setPriceError(CharSequence error) {
        priceInput.setError(error);
        priceInput.requestFocus();
    }

    @Override
    public void setNameError(CharSequence error) {
        nameInput.setError(error);
        nameInput.requestFocus();
    }

    @Override
    public void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void showMessage(String message) {
        // Only onClear acts here: dismissing the message closes the screen, and any result object
        // is ignored.
        AppDialogs appDialogs = new AppDialogs(this, new FilterCallbacks() {
            @Override
            public void onResult(Object object) {

            }

            @Override
            public void onClear() {
                AddProductActivity.this.finish();
            }
        });
        appDialogs.showImportantMessage(message, getString(R.string.ok), false);
    }

    @Override
    public void enableSubmit() {
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    @Override
    public void hideProgress() {
        // Disables both buttons while a send is in progress; enableSubmit turns them back on.
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    @Override
    public void showImage(Bitmap bitmap) {
        productImage.setImageBitmap(bitmap);
    }

    @Override
    public void setUploading(boolean isUploading) {
        if (isUploading) {
            // GONE rather than INVISIBLE, so the bar takes no layout space when no upload is
            // running.
            imageProgress.setVisibility(View.VISIBLE);
        } else {
            imageProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnits(String filter) {
        AppDialogs appDialogs = new AppDialogs(this, new FilterCallbacks() {
            @Override
            public void onResult(Object object) {
                // The dialog hands back a plain Object; anything that is not a unit is ignored, so
                // a wrong type leaves both the presenter and the label unchanged.
                if (object instanceof ProductUnitWeightJSON) {
                    ProductUnitWeightJSON unit = (ProductUnitWeightJSON) object;
                    presenter.setUnitWeight(unit);
                    unitWeightView.setText(unit.getValue());
                    unitWeightView.setError(null);
                }
            }

            @Override
            public void onClear() {
                // Clearing this dialog returns the products added so far before closing, unlike
                // the category and brand dialogs, which close without setting a result.
                returnResult();
                AddProductActivity.this.finish();
            }
        });
        appDialogs.showServiceDialog(filter, storeCategoryId);
    }

    @Override
    public void showCategories(String filter) {
        AppDialogs appDialogs = new AppDialogs(this, new FilterCallbacks() {
            @Override
            public void onResult(Object object) {
                // This callback receives a ProductBrandJSON and fills the brand label, and
                // showBrands below fills the category label; the view click handlers in bindViews
                // are crossed to match.
                if (object instanceof ProductBrandJSON) {
                    ProductBrandJSON unit = (ProductBrandJSON) object;
                    presenter.setBrand(unit);
                    brandView.setText(unit.getName());
                    brandView.setError(null);
                }
            }

            @Override
            public void onClear() {
                AddProductActivity.this.finish();
            }
        });
        // storeCategoryId, taken from the extras and 0 when absent, is passed to each dialog to
        // scope its list.
        appDialogs.showProductDialog(filter, storeCategoryId);
    }

    @Override
    public void showBrands(String filter) {
        AppDialogs appDialogs = new AppDialogs(this, new FilterCallbacks() {
            @Override
            public void onResult(Object object) {
                if (object instanceof ProductCategoryJSON) {
                    ProductCategoryJSON item = (ProductCategoryJSON) object;
                    categoryView.setText(item.getName());
                    presenter.setCategory(item);
                    categoryView.setError(null);
                }
            }

            @Override
            public void onClear() {
                AddProductActivity.this.finish();
            }
        });
        appDialogs.showItemDialog(filter, storeCategoryId);
    }

    private void initialize() {
        // Extras must be read before the views are bound, because the presenter the click handlers
        // call is built from them.
        readIntentExtras();
        bindViews();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("storeId")) {
                storeId = extras.getString("storeId");
            }
            if (extras.containsKey("activityType")) {
                activityType = extras.getString("activityType");
            }
            if (extras.containsKey("storeCategoryId")) {
                // The extra arrives as a string and is parsed, then narrowed to int by the cast;
                // without the key the field stays 0.
                storeCategoryId = (int) FormatUtil.parseNumber(extras.getString("storeCategoryId"));
            }
            if (extras.containsKey("addProductType")) {
                addProductType = extras.getString("addProductType");
            }
            if (extras.containsKey("isSellMode")) {
                isSellMode = extras.getBoolean("isSellMode");
            }
        }
        progressDialog = new ProgressDialog(this);
        // All extras are passed in at construction, so a value changed later in this activity
        // never reaches the presenter.
        presenter = new AddProductPresenterImpl(
                new ProgramLocalDataSource(getApplicationContext()),
                new ProgramRemoteDataSource(),
                this, storeId, activityType, storeCategoryId, addProductType, isSellMode);
    }

    private void bindViews() {
        if (getSupportActionBar() != null) {
            // Shows the up arrow; onOptionsItemSelected handles its android.R.id.home click.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        productImage = (ImageView) findViewById(R.id.imageView_product_image);
        imageProgress = (ProgressBar) findViewById(R.id.progressBar_product_image);
        fab = (FloatingActionButton) findViewById(R.id.fab_product_image);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        okButton = (Button) findViewById(R.id.appCompatButton_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and sending are left to the presenter, which reports back through the
                // set-error, showProgress and showMessage methods.
                presenter.submit();
            }
        });
        cancelButton = (Button) findViewById(R.id.appCompatButton_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives the products added so
                // far.
                returnResult();
                AddProductActivity.this.finish();
            }
        });

        nameInput = (EditText) findViewById(R.id.edittext_product_name);
        priceInput = (EditText) findViewById(R.id.edittext_product_price);
        commentInput = (EditText) findViewById(R.id.edittext_product_comment);
        unitWeightView = (TextView) findViewById(R.id.textview_unit_weight);
        unitWeightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openUnits();
            }
        });
        categoryView = (TextView) findViewById(R.id.textview_product_category);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category label opens the brands flow, whose dialog reports a
                // ProductCategoryJSON that fills this label.
                presenter.openBrands();
            }
        });
        brandView = (TextView) findViewById(R.id.textview_product_brand);
        brandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The brand label opens the categories flow, whose dialog reports a
                // ProductBrandJSON that fills this label.
                presenter.openCategories();
            }
        });
    }

    private void pickImage() {
        imagePicker.pickImage(this, new ImagePickerHelper.ImagePickerCallback() {
            @Override
            public void configureCrop(CropImage.ActivityBuilder options) {
                // Single-touch, rectangular crop with the guidelines hidden.
                options.setMultiTouchEnabled(false).setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE);
            }

            @Override
            public void onImageCropped(Uri imageUri) {
                BitmapFactory.Options options=new BitmapFactory.Options();
                // ARGB_8888 takes four bytes per pixel, so a 1000 by 1000 crop decodes to about 4
                // MB in memory.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null when the file cannot be decoded, and that null is passed
                // on to attachImage unchecked.
                Bitmap myBitmap=BitmapFactory.decodeFile(imageUri.getPath(),options);
                presenter.attachImage(myBitmap);
            }

            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onImagePicked(Uri imageUri) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper receives picker and crop results only through this forward.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the helper the same way as activity results.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before any resources load, so every getString in this screen
        // resolves through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public void onBackPressed() {
        // Runs before super, since super finishes the activity and the result must already be set
        // by then.
        returnResult();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow exits the same way as the cancel button: return the result, then
                // finish.
                returnResult();
                AddProductActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Hands the products added so far back to the calling screen.
    private void returnResult() {
        Intent returnIntent = new Intent();
        // The added-products list from the presenter is serialized to a JSON string under the key
        // addedProduct, so the caller must parse it back.
        returnIntent.putExtra("addedProduct", JacksonJsonPresenter.getStringJson(presenter.getAddedProducts()));
        // RESULT_OK is sent on every exit through here, even when no product was added.
        setResult(RESULT_OK, returnIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        // Called after setContentView so that findViewById in bindViews finds the views in the
        // layout.
        initialize();
    }
}
