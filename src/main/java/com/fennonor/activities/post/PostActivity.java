/*
 * Displays one text post rendered from HTML, chosen by the "post" extra of the launching intent.
 * onCreate reads that key, sets a matching title for the known keys and asks the presenter to load
 * the post. The presenter then drives this screen through the progress and content methods. The
 * presenter is released in onDestroy.
 */
package com.fennonor.activities.post;

import postcontent.PostPresenter;
import postcontent.PostPresenterImpl;
import postcontent.PostView;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fennonor.R;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import resources.LocaleHelper;

public class PostActivity extends AppCompatActivity implements PostView {

    TextView contentView;

    TextView updateTextView;

    ProgressBar progressBar;

    ImageView updateImageView;

    PostPresenter presenter;



    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentView() {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent(String content) {
        String htmlString = content;
        // The HTML from the presenter becomes styled text before display, so tags are not shown as
        // raw text.
        contentView.setText(Html.fromHtml(htmlString));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and stays empty when the extra is absent; getString can still
        // return null if the key maps to null, which the check below handles.
        String post = "";
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null && bundle.containsKey("post")){
            post = bundle.getString("post");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The presenter is built before the views are looked up, and all view fields are set
        // before loadPost runs below.
        presenter = new PostPresenterImpl(new ProgramLocalDataSource(getApplicationContext()),this);

        contentView = (TextView) findViewById(R.id.textview_postcontent);
        updateTextView = (TextView) findViewById(R.id.textview_update);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        updateImageView = (ImageView) findViewById(R.id.imageview_update);

        // Unknown keys leave the default title, and both "guide" and "rules" get the same
        // guide-and-rules title.
        if(post != null) {
            switch (post) {
                case "privacy":
                    setTitle(getResources().getString(R.string.privacy));
                    break;
                case "faq":
                    setTitle(getResources().getString(R.string.faq));
                    break;
                case "guide":
                    setTitle(getResources().getString(R.string.guide_and_rules));
                    break;
                case "rules":
                    setTitle(getResources().getString(R.string.guide_and_rules));
                    break;
                case "contactus":
                    setTitle(getResources().getString(R.string.contact_us));
                    break;
                case "warnings":
                    setTitle(getResources().getString(R.string.warnings));
                    break;
                default:
                    break;
            }
        }

        // Called even when post is null or an unknown key, so what is shown in those cases depends
        // on the presenter.
        presenter.loadPost(post);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the screen is gone.
        presenter.destroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
