/*
 * Shows four colour theme panels for a business card and lets the user pick one by tapping either
 * a panel or its check box. onCreateView finds the views and wires the listeners. It then reads
 * the fragment arguments, builds a ThemeUploadPresenter and pre-checks the panel whose title
 * colour equals the card's current primary colour. Checking a box builds a Theme from that panel's
 * colours, hands it to the presenter and shows the upload button. Tapping that button asks the
 * presenter to upload, and the presenter reports back through the ThemeView methods.
 */
package themepicker;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util.FormatUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.data.model.Theme;
import com.fennonor.data.source.local.ProgramLocalDataSource;

/**
 * Fragment for picking one of four business card themes.
 */
public class ThemePickerFragment extends Fragment implements ThemeView {

  /**
   * Each of the four panels has a layout whose background gives the background colour, a check
   * box, and two titles whose background and text colours give the primary and secondary colours.
   */
  private View theme1Layout;
  private View theme2Layout;
  private View theme3Layout;
  private View theme4Layout;
  private CheckBox theme1CheckBox;
  private CheckBox theme2CheckBox;
  private CheckBox theme3CheckBox;
  private CheckBox theme4CheckBox;
  private TextView valueText;
  private TextView theme1Title1;
  private TextView theme1Title2;
  private TextView theme2Title1;
  private TextView theme2Title2;
  private TextView theme3Title1;
  private TextView theme3Title2;
  private TextView theme4Title1;
  private TextView theme4Title2;
  private FloatingActionButton uploadButton;
  private ProgressBar uploadProgress;
  private TextView uploadStatusText;

  /**
   * Text shown in valueText. It stays empty when the arguments carry no statistic.
   */
  private String statistic = "";
  /**
   * Created in loadArguments, so it is null until onCreateView has run.
   */
  private ThemeUploadPresenter presenter;

  /**
   * BindListeners for every views.
   */
  private void bindListeners() {
    // Tapping anywhere on a panel only checks its box, so the box listeners are the one place
    // where a selection is handled.
    theme1Layout.setOnClickListener(this::onTheme1LayoutClick);
    theme2Layout.setOnClickListener(this::onTheme2LayoutClick);
    theme3Layout.setOnClickListener(this::onTheme3LayoutClick);
    theme4Layout.setOnClickListener(this::onTheme4LayoutClick);
    theme1CheckBox.setOnCheckedChangeListener(this::onTheme1Checked);
    theme2CheckBox.setOnCheckedChangeListener(this::onTheme2Checked);
    theme3CheckBox.setOnCheckedChangeListener(this::onTheme3Checked);
    theme4CheckBox.setOnCheckedChangeListener(this::onTheme4Checked);
  }

  /**
   * Load arguments from BundleArgument.
   */
  private void loadArguments() {
    Bundle bundle = getArguments();
    // These defaults apply when the arguments are missing: card id 0 and no theme, which leaves
    // every box unchecked.
    int id = 0;
    Theme theme = null;
    if (bundle != null) {
      if (bundle.containsKey("id")) {
        id = bundle.getInt("id");
      }
      if (bundle.containsKey("theme")) {
        theme = (Theme) bundle.getSerializable("theme");
      }
      if (bundle.containsKey("statistic")) {
        statistic = bundle.getString("statistic");
      }
    }
    // The presenter must exist before selectMatchingTheme runs, because checking a box calls
    // saveTheme, which passes the theme to the presenter.
    presenter
            = new ThemeUploadPresenter(new ProgramLocalDataSource(getContext()), this, id, theme);
    selectMatchingTheme(theme);
    valueText.setText(statistic);
    // This comes after the selection step because a match goes through saveTheme, which shows the
    // upload button. The theme loaded from the arguments needs no upload, so the button is hidden
    // again.
    setButtonsVisible(false);
  }

  private void selectMatchingTheme(Theme theme) {
    if (theme != null) {
      String primaryColor = theme.getPrimaryColor();
      Log.d("tag", "findAndSelectedTheme: primaryColor=" + primaryColor + " back = " + FormatUtil.formatHexColor(((ColorDrawable) theme1Title1.getBackground()).getColor()));
      // A panel matches when the hex form of its first title's background equals the primary
      // colour, ignoring case. That is the same value saveTheme stores as the primary colour, so a
      // saved theme selects its own panel again. If several panels match, each check goes through
      // saveTheme and unchecks the others, so the last match stays selected. The title backgrounds
      // must be ColorDrawables, or the cast throws.
      if (FormatUtil.formatHexColor(((ColorDrawable) theme1Title1.getBackground()).getColor())
              .equalsIgnoreCase(primaryColor)) {
        theme1CheckBox.setChecked(true);
      }
      if (FormatUtil.formatHexColor(((ColorDrawable) theme2Title1.getBackground()).getColor())
              .equalsIgnoreCase(primaryColor)) {
        theme2CheckBox.setChecked(true);
      }
      if (FormatUtil.formatHexColor(((ColorDrawable) theme3Title1.getBackground()).getColor())
              .equalsIgnoreCase(primaryColor)) {
        theme3CheckBox.setChecked(true);
      }
      if (FormatUtil.formatHexColor(((ColorDrawable) theme4Title1.getBackground()).getColor())
              .equalsIgnoreCase(primaryColor)) {
        theme4CheckBox.setChecked(true);
      }
    }
  }

  private void onTheme1LayoutClick(View view) {
    theme1CheckBox.setChecked(true);
  }

  private void onTheme2LayoutClick(View view) {
    theme2CheckBox.setChecked(true);
  }

  private void onTheme3LayoutClick(View view) {
    theme3CheckBox.setChecked(true);
  }

  private void onTheme4LayoutClick(View view) {
    theme4CheckBox.setChecked(true);
  }

  private void onTheme1Checked(CompoundButton buttonView,
                               boolean isChecked) {
    // Unchecking a box also fires this listener, and only a check leads to saving.
    if (isChecked) {
      saveTheme(theme1Layout, theme1CheckBox, theme1Title1, theme1Title2);
    }
  }

  private void onTheme2Checked(CompoundButton buttonView,
                               boolean isChecked) {
    if (isChecked) {
      saveTheme(theme2Layout, theme2CheckBox, theme2Title1, theme2Title2);
    }
  }

  private void onTheme3Checked(CompoundButton buttonView,
                               boolean isChecked) {
    if (isChecked) {
      saveTheme(theme3Layout, theme3CheckBox, theme3Title1, theme3Title2);
    }
  }

  private void onTheme4Checked(CompoundButton buttonView,
                               boolean isChecked) {
    if (isChecked) {
      saveTheme(theme4Layout, theme4CheckBox, theme4Title1, theme4Title2);
    }
  }

  /**
   * Instantiates a new Theme picker fragment.
   */
  public static ThemePickerFragment newInstance(int id, String statistic, Theme theme) {
    // These keys must match the ones loadArguments reads. The theme is stored as a Serializable.
    ThemePickerFragment fragment = new ThemePickerFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("id", id);
    bundle.putSerializable("theme", theme);
    bundle.putString("statistic", statistic);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void saveTheme(View layout,
                         CheckBox checkBox, TextView textView1, TextView textView2) {
    // This clears every box, including the one just checked, which is why the next line checks it
    // again. Together they leave exactly one box checked.
    uncheckAllThemes();
    checkBox.setChecked(true);
    // A new Theme is built from the panel's current colours: the layout background gives the
    // background colour, the first title gives the primary pair and the second title gives the
    // secondary pair, each turned into a hex string by FormatUtil.
    Theme theme = new Theme();
    theme.setBackgroundColor(FormatUtil.formatHexColor(((ColorDrawable) layout
            .getBackground()).getColor()));
    theme.setPrimaryColor(FormatUtil.formatHexColor(((ColorDrawable) textView1.getBackground()).getColor()));
    theme.setPrimaryTextColor(FormatUtil.formatHexColor(textView1.getCurrentTextColor()));
    theme.setSecondaryColor(FormatUtil
            .formatHexColor(((ColorDrawable) textView2.getBackground()).getColor()));
    theme.setSecondaryTextColor(FormatUtil.formatHexColor(textView2.getCurrentTextColor()));
    presenter.setTheme(theme);
    // Any change of selection reveals the upload button and its status text.
    setButtonsVisible(true);
  }

  private void uncheckAllThemes() {
    theme1CheckBox.setChecked(false);
    theme2CheckBox.setChecked(false);
    theme3CheckBox.setChecked(false);
    theme4CheckBox.setChecked(false);
  }

  @Override
  public void showToast(String msg) {
    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.manage_business_card_tools, container, false);
    theme1Layout = view.findViewById(R.id.layout_theme_1);
    theme2Layout = view.findViewById(R.id.layout_theme_2);
    theme3Layout = view.findViewById(R.id.layout_theme_3);
    theme4Layout = view.findViewById(R.id.layout_theme_4);
    theme1CheckBox = view.findViewById(R.id.checkBox_theme1);
    theme2CheckBox = view.findViewById(R.id.checkBox_theme2);
    theme3CheckBox = view.findViewById(R.id.checkBox_theme3);
    theme4CheckBox = view.findViewById(R.id.checkBox_theme4);
    valueText = view.findViewById(R.id.textview_value);
    theme1Title1 = view.findViewById(R.id.textView_theme1_title1);
    theme1Title2 = view.findViewById(R.id.textView_theme1_title2);
    theme2Title1 = view.findViewById(R.id.textView_theme2_title1);
    theme2Title2 = view.findViewById(R.id.textView_theme2_title2);
    theme3Title1 = view.findViewById(R.id.textView_theme3_title1);
    theme3Title2 = view.findViewById(R.id.textView_theme3_title2);
    theme4Title1 = view.findViewById(R.id.textView_theme4_title1);
    theme4Title2 = view.findViewById(R.id.textView_theme4_title2);
    uploadButton = view.findViewById(R.id.fab_upload);
    uploadProgress = view.findViewById(R.id.progressBar_upload);
    uploadStatusText = view.findViewById(R.id.textview_upload);
    // presenter is created later in loadArguments, but within this same call, so it exists before
    // any click can reach this listener.
    uploadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.uploadTheme();
      }
    });
    bindListeners();
    // After the views and their listeners exist: selecting the card's theme reads and checks them.
    loadArguments();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the presenter's view reference, so callbacks from a request still in flight skip
    // their UI updates.
    presenter.detachView();
  }

  @Override
  public void setProgressVisible(boolean value) {
    if (value) {
      uploadProgress.setVisibility(View.VISIBLE);
    } else {
      // GONE also removes the bar from the layout, whereas INVISIBLE would keep its space.
      uploadProgress.setVisibility(View.GONE);
    }
  }

  @Override
  public void setButtonsVisible(boolean value) {
    // The upload button and the status text always share the same visibility.
    if (value) {
      uploadButton.setVisibility(View.VISIBLE);
      uploadStatusText.setVisibility(View.VISIBLE);
    } else {

      uploadButton.setVisibility(View.GONE);
      uploadStatusText.setVisibility(View.GONE);
    }
  }
}
