/*
 * Opens a BusinessCardListFragment in the content frame and passes it an optional map location and
 * an integer position taken from the launching intent's extras. The locale wrapper is applied
 * before the base context is attached. onCreate then reads the extras, sets up the action bar and
 * adds the fragment only when the frame is empty.
 */
package com.fennonor.activities.businesscard.list;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;

import app.util.FragmentUtil;
import businesscard.list.BusinessCardListFragment;
import resources.LocaleHelper;

public class BusinessCardListActivity extends AppCompatActivity {

    private LatLng location;
    private int position;

    /**
     * Looks up the fragment already in contentFrame first, such as one the fragment manager
     * restored after recreation, so a second copy is not stacked. location is null here unless
     * both coordinates were supplied.
     */
    private void addMapFragment() {

        BusinessCardListFragment fragment = (BusinessCardListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (fragment == null) {

            fragment = BusinessCardListFragment.newInstance(location, position);
            FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
    }

    void setupToolbar() {

        // The title is blanked so that only the logo shows in the bar.
        setTitle("");
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(R.drawable.logotype);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Both keys are required. With only one of them, location stays null and is passed to
            // the fragment as null.
            if (extras.containsKey("lat") && extras.containsKey("lng")) {

                location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }

            if (extras.containsKey("position")) {
                position = extras.getInt("position", 0);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupToolbar();
        // Must come after the extras are read, because the fragment is built from location and
        // position.
        addMapFragment();
    }
}
