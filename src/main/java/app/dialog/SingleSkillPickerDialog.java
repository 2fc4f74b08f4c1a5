/*
 * Shows the skills of one category loaded from the server and returns the first one the user taps.
 * newInstance stores only the category id. onCreateView binds the views and hides the button row,
 * and onActivityCreated runs setup, which reads the id, wires the retry views and starts
 * loadSkills. A successful load goes to showSkills, which lists the names with a search filter,
 * and a failure goes to showError. Tapping a row passes its position and skill to the ItemCallback
 * and closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.HtmlTextAdapter;
import app.adapter.ItemCallback;

import java.util.ArrayList;
import java.util.List;

public class SingleSkillPickerDialog extends DialogFragment {
    private ProgramRemoteDataSource remoteDataSource;
    private Animation slideInRightAnim;
    private Animation slideInLeftAnim;
    private int categoryId;
    /**
     * Skills behind the rows on screen, narrowed by the search; positions from row clicks index
     * this list.
     */
    List<SkillJSON> shownSkills;
    /**
     * The full result of the last load, used to rebuild shownSkills when the query changes or is
     * emptied.
     */
    List<SkillJSON> allSkills;

    private ListView listView;
    private HtmlTextAdapter skillsAdapter;

    /**
     * Receives the tapped skill; it must be set through setItemListener before a row can be
     * clicked.
     */
    private ItemCallback<SkillJSON> itemListener;

    private TextView titleText;
    private ImageView updateImage;
    private TextView updateText;

    private SearchView searchView;

    private RelativeLayout buttonsLayout;

    ProgressBar progressBar;


    /**
     * Shows the spinner, hides the retry views and requests the category's skills. setup calls it
     * once, and each retry view calls it again.
     */
    private void loadSkills() {
        progressBar.setVisibility(View.VISIBLE);
        updateText.setVisibility(View.GONE);
        updateImage.setVisibility(View.GONE);

        remoteDataSource.getSkillsByCategory(categoryId, new ProgramDataSource.SkillsCallback() {
            // An answer after the dialog is closed finds no context and is dropped.
            @Override
            public void onSkillsLoaded(List<SkillJSON> skills) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                showSkills(skills);
            }

            @Override
            public void onAuthFailureError() {
                if (!isAdded()) return;
                showError(getString(R.string.error_server_connection));
            }

            @Override
            public void onFailedToConnectServer() {
                if (!isAdded()) return;
                showError(getString(R.string.error_no_internet));
            }

            @Override
            public void onRequestTimeout() {
                if (!isAdded()) return;
                showError(getString(R.string.error_no_internet));
            }

            @Override
            public void onResponseError(String status) {
                if (!isAdded()) return;
                Log.d("tag", "error2 = " + status);
                showError(getString(R.string.error_server_connection));
            }
        });

    }

    /**
     * Turns skills into a name array of the same length and order, so index i names skill i; a
     * null list gives an empty array.
     */
    private String[] skillNames(List<SkillJSON> skills) {
        if (skills != null) {
            String[] names = new String[skills.size()];
            for (int i = 0; i < skills.size(); i++) {
                names[i] = skills.get(i).getName();
            }
            return names;
        } else {
            return new String[0];
        }
    }


    /**
     * Only the category id goes into the arguments; setup reads it back, and categoryId stays 0 if
     * it is missing.
     */
    public static SingleSkillPickerDialog newInstance(int categoryId) {
        SingleSkillPickerDialog skillPickerDialog = new SingleSkillPickerDialog();

        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        skillPickerDialog.setArguments(args);
        return skillPickerDialog;
    }

    /**
     * Replaces the spinner and list with the retry views and shows the message as a long toast.
     */
    private void showError(String errorMsg) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        updateText.setVisibility(View.VISIBLE);
        updateImage.setVisibility(View.VISIBLE);
        Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Case-sensitive substring match in list order: for skills Java, Kotlin and Python, the query
     * "o" keeps Kotlin and Python.
     */
    private List<SkillJSON> filterSkills(List<SkillJSON> skills, String filter) {
        List<SkillJSON> result = new ArrayList<>();
        for (int i = 0; i < skills.size(); i++) {
            if (skills.get(i).getName().contains(filter)) {
                result.add(skills.get(i));
            }
        }

        return result;
    }

    /**
     * Copies the loaded skills into allSkills and shownSkills, lists their names, and sets up row
     * clicks and search.
     */
    private void showSkills(List<SkillJSON> skills) {

        String msg = "";

        Log.d("BusinessCardSkillsDialo", "loadList: list" + (skills != null ? msg + skills.size() : "null"));

        allSkills = new ArrayList<>(skills);

        shownSkills = new ArrayList<>();
        shownSkills.addAll(allSkills);

        // The adapter gets names only, so each row position must match the same position in
        // shownSkills.
        skillsAdapter = new HtmlTextAdapter(requireContext(), skillNames(shownSkills));

        listView.setAdapter(skillsAdapter);
        listView.startAnimation(slideInRightAnim);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the query "o" above, row 1 is Python, and that SkillJSON is what the
                // listener receives before the dialog closes.
                itemListener.onItemEvent(position, shownSkills.get(position));
                searchView.clearFocus();
                titleText.requestFocus();
                dismiss();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A non-empty query narrows shownSkills; an empty one restores every skill.
                if (s.length() > 0) {
                    shownSkills.clear();
                    shownSkills.addAll(filterSkills(allSkills, s));
                } else {
                    shownSkills.clear();
                    shownSkills.addAll(allSkills);
                }

                // The name array is rebuilt from the new shownSkills, so row positions and list
                // positions agree again.
                skillsAdapter = new HtmlTextAdapter(requireContext(), skillNames(shownSkills));
                listView.setAdapter(skillsAdapter);

                return false;
            }
        });

        // Moves focus from the search field to the title once the list is shown.
        searchView.clearFocus();
        titleText.requestFocus();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only reason you might override this method when using onCreateView() is
        // to modify any dialog characteristics. For example, the dialog includes a
        // title by default, but your custom layout might not need it. So here you can
        // remove the dialog title, but you must call the superclass to get the Dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setup must come after onCreateView, since it sets listeners on views bound there.
        setup();

    }

    /**
     * Reads the category id, prepares the data source and animations, makes both retry views
     * reload, and starts the first load.
     */
    public void setup() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("category_id"))
                this.categoryId = bundle.getInt("category_id");

        }
        remoteDataSource = new ProgramRemoteDataSource();


        slideInRightAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right);
        slideInLeftAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_left);


        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSkills();
            }
        });

        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSkills();
            }
        });

        loadSkills();

    }


    /**
     * Inflates the list layout, binds the views and hides the button row, because tapping a row
     * makes the choice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment

        View view = inflater.inflate(R.layout.dialog_list_locations, container, false);

        updateText = (TextView) view.findViewById(R.id.textview_update);
        updateImage = (ImageView) view.findViewById(R.id.imageview_update);

        titleText = (TextView) view.findViewById(R.id.textview_business_card_title);
        titleText.setText(R.string.skills_and_trend);

        listView = (ListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        searchView = (SearchView) view.findViewById(R.id.search_view_list);

        buttonsLayout = view.findViewById(R.id.relative_layout_buttons);
        buttonsLayout.setVisibility(View.GONE);


        return view;
    }

    /**
     * Held only in this field, so a fragment the framework recreates needs it set again.
     */
    public void setItemListener(ItemCallback<SkillJSON> itemListener) {
        this.itemListener = itemListener;
    }
}
