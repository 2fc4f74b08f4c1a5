/*
 * Hosts the store-entry screen. The activity wraps its context through LocaleHelper, shows an up
 * arrow that finishes it, and places one StoreInfoFragment into the content frame. The fragment is
 * created only when the frame is empty, so a fragment restored after recreation is kept rather
 * than duplicated.
 */
package com.fennonor.activities.store.add;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.addstore.StoreInfoFragment;

import com.fennonor.R;

import app.util.FragmentUtil;

import resources.LocaleHelper;

public class AddStoreActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context before the activity uses it, so resources resolve with the locale
        // LocaleHelper picks.
        super.attachBaseContext(LocaleHelper.wrap(context));
    }

    @Override
    public void onCreate(Bundle p_savedInstanceState) {
        super.onCreate(p_savedInstanceState);
        setContentView(R.layout.content_frame);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addStoreFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem p_item) {
        switch (p_item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(p_item);
        }
    }

    private void addStoreFragment() {
        StoreInfoFragment storeInfoFragment =
                (StoreInfoFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.contentFrame);
        // After recreation the fragment manager has already put a fragment back in the frame, so
        // adding another here would stack a second copy.
        if (storeInfoFragment == null) {
            storeInfoFragment = StoreInfoFragment.newInstance();
            FragmentUtil.replaceFragment(getSupportFragmentManager(),
                    storeInfoFragment,
                    R.id.contentFrame);
        }
    }
}
