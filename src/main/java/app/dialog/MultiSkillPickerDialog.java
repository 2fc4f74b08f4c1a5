/*
 * Lets the user pick several skills of one category from a list loaded from the server, starting
 * from a set of skills already chosen. newInstance puts that starting set, a token and the
 * category id into the arguments. onCreateView binds the views, then onActivityCreated runs setup,
 * which reads the arguments, wires the buttons and starts loadSkills. A successful load goes to
 * showSkills, which builds the list and the search filter and checks the preselected rows; each
 * failure goes to showError, which offers the retry views. Row clicks keep selectedSkills in step,
 * and submit hands that list to the SelectionListener before closing.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.CheckableSkillAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiSkillPickerDialog extends DialogFragment {
    private ProgramRemoteDataSource remoteDataSource;
    private Animation slideInRightAnim;
    private Animation slideInLeftAnim;
    private int categoryId;
    /**
     * Rows currently on screen. The adapter reads this list, so searching clears and refills it in
     * place, and it holds the same SkillJSON objects as allSkills.
     */
    List<SkillJSON> shownSkills;
    /**
     * Every skill from the last successful load, kept whole so an emptied search can restore the
     * full list.
     */
    List<SkillJSON> allSkills;
    /**
     * Skills the user has chosen, seeded from the "skills" argument; entries are matched by id,
     * not by reference.
     */
    private List<SkillJSON> selectedSkills;
    private String apiToken;

    private ListView listView;
    private CheckableSkillAdapter skillsAdapter;

    private TextView titleText;
    private ImageView updateImage;
    private TextView updateText;
    private Button submitButton;
    private Button cancelButton;
    private SearchView searchView;

    SelectionListener selectionListener;

    /**
     * The current adapter seen as a CheckableListener; it is reassigned whenever a new adapter is
     * set, so clicks reach the adapter on screen.
     */
    CheckableListener itemToggler;


    ProgressBar progressBar;

    /**
     * Adds the skill to selectedSkills when no entry with its id is there, and otherwise removes
     * that entry. For example, with selections of ids 3 and 7, toggling id 7 finds index 1 and
     * leaves only 3, while toggling id 5 finds nothing and appends it.
     */
    private void toggleSkill(SkillJSON skill){

        for (SkillJSON item: allSkills) {
            if(item.getId() == skill.getId()){
                item.setCheck(!skill.isCheck());
            }
        }


        int skillIndex = -1;
        for (int i = 0; i < selectedSkills.size(); i++) {
            if(selectedSkills.get(i).getId()==skill.getId()){
                skillIndex = i;
                break;
            }
        }

        if(skillIndex >= 0){
            selectedSkills.remove(skillIndex);
        }else{
            selectedSkills.add(skill);
        }
    }

    /**
     * Shows the spinner and hides the retry views, then asks the server for the category's skills.
     * setup calls it once, and either retry view calls it again.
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
     * Builds the dialog with its inputs in the arguments bundle. skills is copied into a new
     * ArrayList, so a dialog made here always has a list under "skills"; skills must not be null,
     * because the ArrayList copy constructor throws on null.
     */
    public static MultiSkillPickerDialog newInstance(String apiToken, List<SkillJSON> skills, int categoryId) {
        MultiSkillPickerDialog skillPickerDialog = new MultiSkillPickerDialog();

        Bundle args = new Bundle();
        args.putParcelableArrayList("skills", new ArrayList<>(skills));
        args.putString("api_token", apiToken);
        args.putInt("category_id", categoryId);
        skillPickerDialog.setArguments(args);
        return skillPickerDialog;
    }

    /**
     * Swaps the spinner and list for the retry text and image and shows the message as a long
     * toast; tapping either retry view then calls loadSkills again.
     */
    private void showError(String errorMsg) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        updateText.setVisibility(View.VISIBLE);
        updateImage.setVisibility(View.VISIBLE);
        Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    public interface SelectionListener {
        void onSkillsSelected(List<SkillJSON> skills);
    }

    /**
     * Sets the check flag on each shown skill whose id appears in selectedSkills, then redraws the
     * list. It only ever sets flags to true, so rows outside the selection keep the flag they
     * loaded with. For example, shown ids 1, 2 and 3 with selected ids 2 and 9 end with id 2
     * checked, and id 9 is ignored because it is not shown.
     */
    private void markSelected(){


        for (int i = 0; i < shownSkills.size(); i++) {
            for (int j = 0; j < selectedSkills.size(); j++) {
                if (shownSkills.get(i).getId() ==  selectedSkills.get(j).getId()) {
                    shownSkills.get(i).setCheck(true);
                    break;
                }
            }
        }

        skillsAdapter.notifyDataSetChanged();
    }
    /**
     * Keeps the skills whose name contains filter, case-sensitive and in the original order:
     * "Java" keeps "JavaScript" but not "java".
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
     * Copies the loaded skills into allSkills and shownSkills, puts the list on screen and hooks
     * up row clicks and search. It ends with markSelected, so the starting selection shows as
     * checks after every load, retries included.
     */
    private void showSkills(List<SkillJSON> skills) {

        String msg = "";

        Log.d("BusinessCardSkillsDialo", "loadList: list" + (skills != null ? msg + skills.size() : "null"));

        allSkills = new ArrayList<>(skills);

        shownSkills = new ArrayList<>();
        shownSkills.addAll(allSkills);

        skillsAdapter = new CheckableSkillAdapter(requireContext(), shownSkills);
        // CheckableSkillAdapter is also a CheckableListener, so the same object serves as
        // itemToggler.
        itemToggler = skillsAdapter;



        listView.setAdapter(skillsAdapter);
        listView.startAnimation(slideInRightAnim);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Moves focus from the search field to the title before toggling, as the
                    // submit button also does.
                    searchView.clearFocus();
                    titleText.requestFocus();
                    itemToggler.toggle(position);
                    // position indexes shownSkills, the possibly filtered list behind the adapter
                    // on screen, so it picks the skill in the clicked row.
                    shownSkills.get(position).setCheck(!shownSkills.get(position).isCheck());

                    toggleSkill(shownSkills.get(position));


            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A non-empty query refills shownSkills from allSkills through filterSkills;
                // clearing the query restores the full list.
                if (s.length() > 0) {
                    shownSkills.clear();
                    shownSkills.addAll(filterSkills(allSkills, s));
                } else {
                    shownSkills.clear();
                    shownSkills.addAll(allSkills);
                }

                // A fresh adapter is set after each change, and itemToggler follows it. Check
                // flags survive filtering because shownSkills holds the same objects as allSkills.
                skillsAdapter = new CheckableSkillAdapter(requireContext(), shownSkills);
                itemToggler = skillsAdapter;
                listView.setAdapter(skillsAdapter);

                return false;
            }
        });

        searchView.clearFocus();
        titleText.requestFocus();

        markSelected();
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

        // setup runs here, after onCreateView has bound the views it touches.
        setup();

    }

    public void setup() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // selectedSkills is replaced only when the argument holds a list.
            if (bundle.containsKey("skills") && (ArrayList) bundle.getParcelableArrayList("skills") != null)
                this.selectedSkills = bundle.getParcelableArrayList("skills");
            if (bundle.containsKey("category_id"))
                this.categoryId = bundle.getInt("category_id");
            if (bundle.containsKey("api_token"))
                this.apiToken = bundle.getString("api_token");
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

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.clearFocus();
                titleText.requestFocus();
                // Hands over the selectedSkills list itself and then closes; with no listener set,
                // the choice is dropped on close.
                if (selectionListener != null)
                    selectionListener.onSkillsSelected(selectedSkills);

                dismiss();
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without notifying the listener.
                dismiss();
            }
        });
    }


    /**
     * Inflates the list layout and binds every view that setup and the callbacks use; the title is
     * set here to the add-skills text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment

        View view = inflater.inflate(R.layout.dialog_list_locations, container, false);

        updateText = (TextView) view.findViewById(R.id.textview_update);
        updateImage = (ImageView) view.findViewById(R.id.imageview_update);

        titleText = (TextView) view.findViewById(R.id.textview_business_card_title);
        titleText.setText(R.string.add_skills);

        listView = (ListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        submitButton = (Button) view.findViewById(R.id.appCompatButton_submit);
        cancelButton = (Button) view.findViewById(R.id.appCompatButton_cancel);

        searchView = (SearchView) view.findViewById(R.id.search_view_list);

        return view;
    }

    /**
     * The listener lives only in this field, not in the arguments, so it has to be set again on a
     * fragment the framework recreates.
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
