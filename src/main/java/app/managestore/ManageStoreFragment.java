/*
 * Shows a dialog with the store rules, driven by ManageStorePresenter through the ManageStoreView
 * methods. onCreateView finds the views, wires the update text and image to reload the rules, then
 * builds and starts the presenter. The presenter calls back to toggle the progress, content and
 * update views, enable or disable the next button, show messages, and finish the host activity.
 * onDestroy detaches the view so later rule-loading callbacks stop touching the fragment.
 */
package app.managestore;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.fennonor.R;
import com.fennonor.data.source.local.ProgramLocalDataSource;

public class ManageStoreFragment extends DialogFragment implements ManageStoreView {

  private Button nextButton;
  ProgressBar progressBar;
  ImageView updateImage;
  TextView updateText;
  TextView rulesText;
  CheckBox acceptRulesCheckBox;
  LinearLayout contentLayout;


  ManageStorePresenter presenter;

  public static ManageStoreFragment newInstance() {
    return new ManageStoreFragment();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Requested right after the dialog is created and before its content is set, as window
    // features must be.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.manage_store_0, container, false);

    acceptRulesCheckBox = root.findViewById(R.id.checkbox_accept_rules);
    rulesText = root.findViewById(R.id.textview_rules);
    updateText = root.findViewById(R.id.textview_update);
    updateImage = root.findViewById(R.id.imageview_update);
    progressBar = root.findViewById(R.id.progressBar1);
    contentLayout = root.findViewById(R.id.content_add_store_0);

    // Tapping either the update text or its image retries loading the rules.
    updateText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.loadRulesForUser();
      }
    });

    updateImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.loadRulesForUser();
      }
    });

    nextButton = root.findViewById(R.id.button_next_step);
    nextButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    // The presenter is built only after every view field is found, because its constructor and
    // start() can already call view methods such as showMessage or setProgressVisible.
    presenter = new ManageStorePresenter(new ProgramLocalDataSource(getContext()), this);
    presenter.start();

    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter's rule-loading callbacks check for a null view and skip their updates after
    // this.
    presenter.detachView();
  }

  @Override
  public void setProgressVisible(boolean visible) {
    if (visible) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void setContentVisible(boolean visible) {
    if (visible) {
      contentLayout.setVisibility(View.VISIBLE);
    } else {
      contentLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void setUpdateVisible(boolean visible) {
    if (visible) {
      updateText.setVisibility(View.VISIBLE);
      updateImage.setVisibility(View.VISIBLE);
    } else {
      updateText.setVisibility(View.GONE);
      updateImage.setVisibility(View.GONE);
    }
  }

  @Override
  public void enableNextButton() {
    nextButton.setEnabled(true);
  }

  @Override
  public void disableNextButton() {
    nextButton.setEnabled(false);
  }

  @Override
  public void showRules(String rules) {
    // The rules text is treated as HTML and rendered with its markup.
    rulesText.setText(
        Html.fromHtml(rules));
  }

  @Override
  public void showMessage(String message) {
    Toast.makeText(getContext(),
        message, Toast.LENGTH_LONG).show();
  }

  @Override
  public String getStringResource(int resourceId) {
    // Lets the presenter resolve string resources without holding a Context.
    return getString(resourceId);
  }

  @Override
  public void closeView() {
    // Does nothing when getActivity() returns null.
    if(getActivity() != null){
      getActivity().finish();
    }
  }
}
