/*
 * Shows a dialog for editing a list of social media links, with one text field and one remotely
 * loaded icon for each supported media name. newInstance puts a copy of the given list into the
 * fragment arguments. onCreateView binds the views and wires the three click handlers, and
 * onActivityCreated, which runs after it, reads the list back and writes each entry's link into
 * the field that matches its name. Pressing add rebuilds the list from the non-empty fields in a
 * fixed order and hands it to the listener set through setOnSaveListener, then dismisses the
 * dialog. The field mediaList is shared state: it first holds the incoming entries and is later
 * cleared and refilled when saving.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fennonor.R;
import com.fennonor.data.model.SocialMedia;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ManageSocialMediaDialog extends DialogFragment {

    /**
     * The list is copied into an ArrayList because putParcelableArrayList only accepts that type.
     * When the list is null the key is left out, so onActivityCreated leaves mediaList null and
     * every field starts empty. Passing data through arguments rather than fields lets it survive
     * when the system recreates the fragment.
     */
    public static ManageSocialMediaDialog newInstance(List<SocialMedia> socialMedias) {
        ManageSocialMediaDialog manageSocialMediaDialog = new ManageSocialMediaDialog();
        Bundle args = new Bundle();
        if (socialMedias != null) {
            ArrayList<SocialMedia> arrayList = new ArrayList<>(socialMedias);
            args.putParcelableArrayList("social_media", arrayList);
        }
        manageSocialMediaDialog.setArguments(args);
        return manageSocialMediaDialog;
    }

    private ImageView igapIcon;
    private ImageView siteIcon;
    private ImageView facebookIcon;
    private ImageView imoIcon;
    private ImageView twitterIcon;
    private ImageView linkedInIcon;
    private ImageView skypeIcon;
    private ImageView telegramIcon;
    private ImageView instagramIcon;
    private ImageView gapIcon;
    private ImageView eittaIcon;
    private ImageView aparatIcon;
    private ImageView youTubeIcon;
    private ImageView emailIcon;
    private ImageView whatsAppIcon;
    private ImageView soroushIcon;
    private ImageView closeIcon;
    private TextView titleView;
    private Button cancelButton;
    private Button addButton;
    private EditText gapField;
    private EditText eittaField;
    private EditText aparatField;
    private EditText igapField;
    private EditText imoField;
    private EditText linkedInField;
    private EditText skypeField;
    private EditText telegramField;
    private EditText instagramField;
    private EditText siteField;
    private EditText whatsAppField;
    private EditText emailField;
    private EditText twitterField;
    private EditText facebookField;
    private EditText youTubeField;
    private EditText soroushField;
    private OnSaveListener listener;

    /**
     * The media name is placed between the fixed prefix and the "/100" suffix, so each icon
     * request differs only in that one path segment.
     */
    public String getMediaImageUrl(String mediaName) {
        return "http://core.businesscards.example/api/v3/business-card/get-media-image/" + mediaName + "/100";
    }

    /**
     * Uses the same sixteen media name constants as showMediaInField and buildMediaList. Renaming
     * a constant here alone would load an icon that no longer matches the field beside it.
     */
    private void loadMediaIcons() {
        loadMediaIcon(siteIcon, "WEB");
        loadMediaIcon(emailIcon, "EMAIL");
        loadMediaIcon(whatsAppIcon, "WHATS_APP");
        loadMediaIcon(telegramIcon, "TELEGRAM");
        loadMediaIcon(instagramIcon, "INSTAGRAM");
        loadMediaIcon(facebookIcon, "FACEBOOK");
        loadMediaIcon(aparatIcon, "APARAT");
        loadMediaIcon(imoIcon, "IMO");
        loadMediaIcon(youTubeIcon, "YOU_TUBE");
        loadMediaIcon(linkedInIcon, "LINKED_IN");
        loadMediaIcon(skypeIcon, "SKYPE");
        loadMediaIcon(twitterIcon, "TWITTER");
        loadMediaIcon(soroushIcon, "SOROUSH");
        loadMediaIcon(igapIcon, "IGAP");
        loadMediaIcon(gapIcon, "GAP");
        loadMediaIcon(eittaIcon, "EITTA");
    }

    /**
     * Picasso loads the image asynchronously. fit() waits until the ImageView has been measured
     * and resizes the image to it, and centerCrop fills the view by cropping the overflow.
     * requireContext throws if the fragment is detached, which does not happen here because this
     * runs from onActivityCreated.
     */
    private void loadMediaIcon(ImageView imageView, String mediaName) {
        Picasso.with(requireContext())
                .load(getMediaImageUrl(mediaName))
                .fit()
                .centerCrop()
                .into(imageView);
    }

    /**
     * Receives the rebuilt list only when add is pressed. Closing or cancelling the dialog never
     * calls it.
     */
    public interface OnSaveListener {
        void onSave(List<SocialMedia> socialMedias);
    }

    /**
     * Holds the entries read from the arguments until save, then is reused as the output list. The
     * listener receives this same object rather than a new list.
     */
    private List<SocialMedia> mediaList;

    /**
     * Needs the views bound by onCreateView, which is why it is called from onActivityCreated.
     * Fields are filled before the icon requests start.
     */
    private void populateViews() {
        if (mediaList != null) {
            for (SocialMedia socialMedia : mediaList) {
                showMediaInField(socialMedia);
            }
        }
        loadMediaIcons();

    }

    /**
     * Names must match exactly, including case. Entries with unknown names are ignored. If two
     * entries share a name, the later one overwrites the earlier; for example, WEB "a" followed by
     * WEB "b" leaves "b" in the site field.
     */
    private void showMediaInField(SocialMedia socialMedia) {
        String mediaName = socialMedia.getMediaName();
        String mediaLink = socialMedia.getMediaLink();
        if (mediaName.equals("WEB")) {
            siteField.setText(mediaLink);
        } else if (mediaName.equals("EMAIL")) {
            emailField.setText(mediaLink);
        } else if (mediaName.equals("WHATS_APP")) {
            whatsAppField.setText(mediaLink);
        } else if (mediaName.equals("TELEGRAM")) {
            telegramField.setText(mediaLink);
        } else if (mediaName.equals("INSTAGRAM")) {
            instagramField.setText(mediaLink);
        } else if (mediaName.equals("FACEBOOK")) {
            facebookField.setText(mediaLink);
        } else if(mediaName.equals("IMO")){
            imoField.setText(mediaLink);
        } else if (mediaName.equals("APARAT")) {
            aparatField.setText(mediaLink);
        } else if (mediaName.equals("YOU_TUBE")) {
            youTubeField.setText(mediaLink);
        } else if (mediaName.equals("LINKED_IN")) {
            linkedInField.setText(mediaLink);
        } else if (mediaName.equals("SKYPE")) {
            skypeField.setText(mediaLink);
        } else if (mediaName.equals("TWITTER")) {
            twitterField.setText(mediaLink);
        } else if (mediaName.equals("SOROUSH")) {
            soroushField.setText(mediaLink);
        } else if (mediaName.equals("IGAP")) {
            igapField.setText(mediaLink);
        } else if (mediaName.equals("GAP")) {
            gapField.setText(mediaLink);
        }else if (mediaName.equals("EITTA")) {
            eittaField.setText(mediaLink);
        }
    }

    /**
     * Only the text length is checked, so a field containing just " " still produces an entry. The
     * text is stored as typed, without trimming.
     */
    private void addMediaIfFilled(EditText editText, String mediaName) {
        if (editText.getText() == null || editText.getText().toString().length() <= 0) {
            return;
        }
        SocialMedia socialMedia = new SocialMedia();
        socialMedia.setMediaName(mediaName);
        socialMedia.setMediaLink(editText.getText().toString());
        mediaList.add(socialMedia);
    }

    /**
     * Clearing first keeps the loaded entries from being appended again, which would duplicate
     * them. The output order comes from these calls, not from the input: an input of [EMAIL, WEB]
     * is returned as [WEB, EMAIL]. Entries whose names were never shown in a field are not added
     * back, so they are dropped on save.
     */
    private List<SocialMedia> buildMediaList() {
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        mediaList.clear();
        addMediaIfFilled(siteField, "WEB");
        addMediaIfFilled(emailField, "EMAIL");
        addMediaIfFilled(whatsAppField, "WHATS_APP");
        addMediaIfFilled(telegramField, "TELEGRAM");
        addMediaIfFilled(instagramField, "INSTAGRAM");
        addMediaIfFilled(facebookField, "FACEBOOK");
        addMediaIfFilled(aparatField, "APARAT");
        addMediaIfFilled(imoField, "IMO");
        addMediaIfFilled(youTubeField, "YOU_TUBE");
        addMediaIfFilled(linkedInField, "LINKED_IN");
        addMediaIfFilled(skypeField, "SKYPE");
        addMediaIfFilled(twitterField, "TWITTER");
        addMediaIfFilled(soroushField, "SOROUSH");
        addMediaIfFilled(igapField, "IGAP");
        addMediaIfFilled(gapField, "GAP");
        addMediaIfFilled(eittaField, "EITTA");
        return mediaList;
    }

    /**
     * Removes the window's title bar, so the layout's own title view is the only heading.
     * requestFeature must run before the window content is set, and here it does, because the
     * fragment view is attached to the dialog later.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Runs after onCreateView, so every field already exists when populateViews writes into it.
     * mediaList is only replaced when the arguments contain the key.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("social_media")) {
                mediaList = bundle.getParcelableArrayList("social_media");
            }
        }
        populateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment itself places the returned view in the
        // dialog.
        View view = inflater.inflate(R.layout.manage_social_media, container, false);

        titleView = (TextView) view.findViewById(R.id.textview_title);
        closeIcon = (ImageView) view.findViewById(R.id.imageview_close);
        siteIcon = (ImageView) view.findViewById(R.id.imageview_site);
        emailIcon = (ImageView) view.findViewById(R.id.imageview_email);
        whatsAppIcon = (ImageView) view.findViewById(R.id.imageview_whatsapp);
        telegramIcon = (ImageView) view.findViewById(R.id.imageview_telegram);
        instagramIcon = (ImageView) view.findViewById(R.id.imageview_instagram);
        facebookIcon = (ImageView) view.findViewById(R.id.imageview_facebook);
        aparatIcon = (ImageView) view.findViewById(R.id.imageview_aparat);
        imoIcon = (ImageView) view.findViewById(R.id.imageview_imo);
        youTubeIcon = (ImageView) view.findViewById(R.id.imageview_youtube);
        linkedInIcon = (ImageView) view.findViewById(R.id.imageview_linkedin);
        skypeIcon = (ImageView) view.findViewById(R.id.imageview_skype);
        twitterIcon = (ImageView) view.findViewById(R.id.imageview_twitter);
        soroushIcon = (ImageView) view.findViewById(R.id.imageview_sorosh);
        igapIcon = (ImageView) view.findViewById(R.id.imageview_igap);
        gapIcon = (ImageView) view.findViewById(R.id.imageview_gap);
        eittaIcon = (ImageView) view.findViewById(R.id.imageview_eitta);

        siteField = (EditText) view.findViewById(R.id.edittext_site);
        emailField = (EditText) view.findViewById(R.id.edittext_email);
        whatsAppField = (EditText) view.findViewById(R.id.edittext_whatsapp);
        telegramField = (EditText) view.findViewById(R.id.edittext_telegram);
        instagramField = (EditText) view.findViewById(R.id.edittext_instagram);
        facebookField = (EditText) view.findViewById(R.id.edittext_facebook);
        aparatField = (EditText) view.findViewById(R.id.edittext_aparat);
        imoField = (EditText) view.findViewById(R.id.edittext_imo);
        youTubeField = (EditText) view.findViewById(R.id.edittext_youtube);
        linkedInField = (EditText) view.findViewById(R.id.edittext_linkedin);
        skypeField = (EditText) view.findViewById(R.id.edittext_skype);
        twitterField = (EditText) view.findViewById(R.id.edittext_twitter);
        soroushField = (EditText) view.findViewById(R.id.edittext_sorosh);
        igapField = (EditText) view.findViewById(R.id.edittext_igap);
        gapField = (EditText) view.findViewById(R.id.edittext_gap);
        eittaField = (EditText) view.findViewById(R.id.edittext_eitta);

        titleView.setText("مدیریت شبکه های اجتماعی");

        // Closing only dismisses the dialog. Edits are discarded without notifying the listener.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        addButton = (Button) view.findViewById(R.id.button_add);
        // buildMediaList runs only when a listener is set. Without one, the edits are lost and the
        // dialog still closes.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSave(buildMediaList());
                }
                dismiss();
            }
        });

        // Same as close: dismisses without saving.
        cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Must be called before add is pressed. The listener is a plain field and is not stored in the
     * arguments, so a fragment recreated by the system starts without it and has to be given it
     * again.
     */
    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.listener = onSaveListener;
    }

}
