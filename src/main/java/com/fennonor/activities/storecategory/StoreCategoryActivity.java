/*
 * Shows store categories from StoreCategoryPresenter in a single-column list, with a tappable
 * image and text that act as a retry control when loading fails. onCreate builds the views,
 * creates the presenter over a local data source, reads an optional category position from the
 * intent and then starts the presenter. The presenter drives the screen through the
 * StoreCategoryView methods. onDestroy detaches the view from the presenter, so its later network
 * callbacks skip this finished activity.
 */
package com.fennonor.activities.storecategory;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.model.Location;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.StoreCategoryAdapter;
import app.store4.StoreCategoryView;

import java.util.ArrayList;
import java.util.List;

import resources.LocaleHelper;

public class StoreCategoryActivity extends AppCompatActivity implements StoreCategoryView {

    StoreCategoryPresenter presenter;
    List<StoreCategoryJSON> categories;
    RecyclerView recyclerView;
    private StoreCategoryAdapter adapter;
    private ImageView updateImage;
    private TextView updateText;
    /**
     * Stays empty unless the intent carries "store_category_position"; it is passed to each new
     * adapter built in showStoreCategories.
     */
    private String categoryPosition = "";

    private void initViews(){

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // A GridLayoutManager with span count 1 and vertical orientation lays the items out as a
        // plain one-column list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);


        updateImage = (ImageView) findViewById(R.id.imageview_update);
        updateText = (TextView) findViewById(R.id.textview_update);

        // presenter is assigned only after initViews returns, which works because the field is
        // read when a click happens, after onCreate has finished.
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });

        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });
    }

    @Override
    public void setRecyclerVisible(boolean isVisible) {
        if(isVisible){
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStoreCategories(List<StoreCategoryJSON> categoryJSONList, List<Location> locationList, Location selectedLocation) {
        // categories is the list handed to the adapter; a null or empty input leaves it empty
        // instead of failing.
        categories.clear();

        if(categoryJSONList != null && categoryJSONList.size() > 0) {
            categories.addAll(categoryJSONList);
        }
        // A new adapter is built on every call so it gets the current location list, selected
        // location and category position, and the previous adapter is dropped.
        adapter = new StoreCategoryAdapter(this,getSupportFragmentManager(),categories,recyclerView,selectedLocation,locationList,categoryPosition);
        recyclerView.setAdapter(adapter);

        refreshAdapter();
    }

    public void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errormessage) {
        Toast.makeText(getApplicationContext(),errormessage,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        //Calling static method
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    /**
     * Left empty, so the presenter's loading-state changes have no visible effect on this screen.
     */
    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);

        categories = new ArrayList<>();

        initViews();

        presenter = new StoreCategoryPresenter(new ProgramLocalDataSource(getApplicationContext()),this);

        // The position is read before presenter.start(), which begins the load whose result
        // reaches showStoreCategories and the adapter along with categoryPosition.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.containsKey("store_category_position") && bundle.getString("store_category_position") != null){
                categoryPosition = bundle.getString("store_category_position");
            }
        }

        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter's callbacks check for a null view, so after this they stop updating the
        // activity.
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setEmptyState(boolean isVisible) {
        if(isVisible) {
            updateText.setVisibility(View.VISIBLE);
            updateImage.setVisibility(View.VISIBLE);
        }else{
            updateText.setVisibility(View.GONE);
            updateImage.setVisibility(View.GONE);
        }
    }
}
