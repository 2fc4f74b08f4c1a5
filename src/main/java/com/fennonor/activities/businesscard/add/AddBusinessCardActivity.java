/*
 * Hosts one AddBusinessCardFragment in a ViewPager that cannot be swiped and reports the outcome
 * to its caller. onCreate sets the layout, then initViews finds the pager and initPresenter builds
 * BusinessCardPresenterImpl and the pager, which forwards page changes to the presenter. A result
 * for request code 1 with RESULT_OK shows a fixed message; closing it in any way finishes with
 * RESULT_OK and isBusinessCardAdded set to true. RESULT_CANCELED shows a toast and finishes
 * without setting a result.
 */
package com.fennonor.activities.businesscard.add;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fennonor.R;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.utils.NonScrollableViewPager;

import app.adapter.TabsPagerAdapter2;

import app.businesscard.AddBusinessCardFragment;

import contract.ContractActivityCallback;

import resources.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class AddBusinessCardActivity extends AppCompatActivity implements BusinessCardView, ContractActivityCallback {

    ProgressDialog progressDialog;

    private BusinessCardPresenter presenter;

    private AddBusinessCardFragment fragment;

    private List<Fragment> fragments;

    private NonScrollableViewPager viewPager;
    private TabsPagerAdapter2 pagerAdapter;

    /**
     * Uses the pager's window token; does nothing when the input service is unavailable.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        // Swiping is turned off, so pages change only through setPage.
        viewPager.setPagingEnabled(false);
        progressDialog = new ProgressDialog(this);
    }

    /**
     * The caller reads "isBusinessCardAdded" from this result to learn the card was added.
     */
    public void finishWithSuccess() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isBusinessCardAdded", true);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * setupPager casts element 0 to AddBusinessCardFragment, so that fragment must stay first in
     * this list.
     */
    public List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(AddBusinessCardFragment.newInstance());
        return fragments;
    }

    public List<String> createTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.business_card));
        return titles;
    }

    /**
     * Must run after initViews, because setupPager uses viewPager.
     */
    void initPresenter() {
        presenter = new BusinessCardPresenterImpl(new ProgramLocalDataSource(getApplicationContext()), this);
        progressDialog = new ProgressDialog(this);
        setupPager(createFragments(), createTitles());
    }

    public void setupPager(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        fragment = (AddBusinessCardFragment) fragments.get(0);

        pagerAdapter = new TabsPagerAdapter2(getSupportFragmentManager(), this.fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeping a limit equal to the fragment count holds every page in memory, so page state
        // survives page changes.
        viewPager.setOffscreenPageLimit(this.fragments.size());

        // Opens the last page; with the single fragment here, that is index 0.
        setPage(pagerAdapter.getCount() - 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // The keyboard is hidden before the presenter learns the new position.
                hideKeyboard();

                if (presenter != null)
                    presenter.pageChanged(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });
    }

    /**
     * Both the OK button and any dismissal, such as back or a touch outside the dialog, lead to
     * finishWithSuccess.
     */
    public void showDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishWithSuccess();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finishWithSuccess();
                    }
                }).create().show();
    }

    public void showSuccessDialog() {
        String message = "* \u067e\u0631\u062f\u0627\u062e\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f *\n\n* \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u062a \u0648\u06cc\u0632\u06cc\u062a \u0634\u0645\u0627 \u0627\u0632 \u067e\u0646\u0644 \u0645\u062f\u0631\u06cc\u062a \u0642\u0627\u0628\u0644 \u062f\u0633\u062a\u0631\u0633\u06cc \u0627\u0633\u062a\n* \u06a9\u0627\u0631\u062a \u0648\u06cc\u0632\u06cc\u062a \u0634\u0645\u0627 \u067e\u0633 \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0645\u062f\u06cc\u0631\u06cc\u062a \u0628\u0647 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc \u0634\u0648\u062f";
        showDialog(message);
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    public void setPage(int pageIndex) {
        this.viewPager.setCurrentItem(pageIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 returns the payment result
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showSuccessDialog();
            Log.d("TAG", "onActivityResult: \n\n* \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u062a \u0648\u06cc\u0632\u06cc\u062a \u0634\u0645\u0627 \u0627\u0632 \u067e\u0646\u0644 \u0645\u062f\u0631\u06cc\u062a \u0642\u0627\u0628\u0644 \u062f\u0633\u062a\u0631\u0633\u06cc \u0627\u0633\u062a\n* \u06a9\u0627\u0631\u062a \u0648\u06cc\u0632\u06cc\u062a \u0634\u0645\u0627 \u067e\u0633 \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0645\u062f\u06cc\u0631\u06cc\u062a \u0628\u0647 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc \u0634\u0648\u062f");
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            Log.d("TAG", "onActivityResult: \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f");

            showToast("\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f");
            // No setResult here, so the caller receives the platform default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager);
        initViews();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's view reference.
        presenter.destroy();
    }

}
