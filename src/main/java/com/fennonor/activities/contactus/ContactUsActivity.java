package com.fennonor.activities.contactus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennonor.R;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import feedback.FeedbackPresenter;
import feedback.FeedbackPresenterImpl;
import feedback.FeedbackView;
import resources.LocaleHelper;

/**
 * Sends a suggestion, or a report about a store ("type" STORE), an order (ORDER) or a customer
 * (CUSTOMER). "id" is the store or order id and "name" the name shown with it. A report is one of
 * the reasons offered on screen; a suggestion is free text.
 */
public class ContactUsActivity extends AppCompatActivity implements FeedbackView {

    FeedbackPresenter presenter;

    private String id = "";
    private String name = "";
    private String type = "";

    private TextView headerView;
    private View fieldLayout;
    private TextView fieldLabelView;
    private TextView fieldValueView;
    private EditText commentInput;
    private RadioGroup reasonGroup;
    private Button submitButton;
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    private void readExtras(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("id") && extras.getString("id") != null)
                id = extras.getString("id");
            if (extras.containsKey("name") && extras.getString("name") != null)
                name = extras.getString("name");
            if (extras.containsKey("type") && extras.getString("type") != null)
                type = extras.getString("type");
        }
    }

    private void initViews() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.contact_us);
        progressDialog = new ProgressDialog(this);

        headerView = findViewById(R.id.textview_header);
        fieldLayout = findViewById(R.id.layout_field);
        // Shown only when the presenter names the store or customer.
        fieldLayout.setVisibility(View.GONE);
        fieldLabelView = findViewById(R.id.textview_field_label);
        fieldValueView = findViewById(R.id.textview_field_value);
        commentInput = findViewById(R.id.edittext_comment);
        reasonGroup = findViewById(R.id.radiogroup_report);
        submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        readExtras(getIntent().getExtras());

        // Views first: the presenter sets the header and the visible input while it is built.
        initViews();
        presenter = new FeedbackPresenterImpl(new ProgramLocalDataSource(getApplicationContext()), this, id, name, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // FeedbackView

    /**
     * The text sent: the checked reason while the reasons are shown, otherwise the typed comment.
     * No checked reason gives "".
     */
    @Override
    public String getComment() {
        if (reasonGroup.getVisibility() == View.VISIBLE) {
            RadioButton checked = findViewById(reasonGroup.getCheckedRadioButtonId());
            return checked != null ? checked.getText().toString() : "";
        }
        return commentInput.getText().toString();
    }

    @Override
    public void setFieldLabel(String label) {
        fieldLabelView.setText(label);
        fieldLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFieldValue(String value) {
        fieldValueView.setText(value);
    }

    @Override
    public void setHeader(String text) {
        headerView.setText(text);
    }

    /**
     * The error goes on the visible input: the comment, or the last reason.
     */
    @Override
    public void setCommentError(CharSequence error) {
        if (reasonGroup.getVisibility() == View.VISIBLE && reasonGroup.getChildCount() > 0) {
            View last = reasonGroup.getChildAt(reasonGroup.getChildCount() - 1);
            if (last instanceof RadioButton) {
                ((RadioButton) last).setError(error);
            }
        } else {
            commentInput.setError(error);
        }
    }

    @Override
    public void disableSubmit() {
        submitButton.setEnabled(false);
    }

    @Override
    public void enableSubmit() {
        submitButton.setEnabled(true);
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.sending_info));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The progress dialog is closed with the screen, since a successful send does not hide it.
     */
    @Override
    public void close() {
        hideProgress();
        finish();
    }

    @Override
    public void setCommentVisible(boolean visible) {
        commentInput.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRatingVisible(boolean visible) {
        reasonGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getResourceText(int resId) {
        return getString(resId);
    }
}
