/*
 * Displays one business card, loaded by a presenter, and restyles the whole screen with the card's
 * colour theme. The activity implements BusinessCardView: onCreate reads an id or slug from the
 * intent extras or from an opened link, builds the presenter and asks it to load. The presenter
 * then drives showLoading, showRetry, showContent and showBusinessCard. showBusinessCard fills the
 * views, wires the social media list and the store link, and finally calls applyTheme. A row of
 * tab icons switches which info group is visible, through hideAllGroups followed by showGroup or
 * showSkills. The share text is built when the card arrives and is handed to the share action
 * provider whenever both exist, because the menu and the card can appear in either order.
 */
package com.fennonor.activities.businesscard.single;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonor.R;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.data.jsonmodel.BusinessCardSingle;
import com.fennonor.data.model.EducationLevel;
import com.fennonor.data.model.SocialMedia;
import com.fennonor.data.model.Theme;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.squareup.picasso.Picasso;

import app.adapter.SocialMediaAdapter;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.dialog.MessageDialogFragment;
import app.dialog.ServiceAreaFragment;

import app.util.FormatUtil;

import app.businesscard3.BusinessCardPresenter;
import app.businesscard3.BusinessCardView;

import java.util.List;

import resources.LocaleHelper;

public class BusinessCardActivity extends AppCompatActivity implements BusinessCardView {

    /**
     * Created in onCreate after initViews, so click handlers that call it only work once onCreate
     * has finished; detached in onDestroy.
     */
    private BusinessCardPresenter presenter;
    /**
     * Null until showBusinessCard runs. getPhoneText, showSkills and the store icon click read it
     * directly, so they assume a card has already been shown.
     */
    private BusinessCardSingle businessCard;

    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Title shown in the collapsing toolbar only while it is fully collapsed; showBusinessCard
     * sets it to the workplace name or the person's full name.
     */
    private String title = " ";

    /**
     * Set only in onCreateOptionsMenu, and only when the share menu item carries an action
     * provider.
     */
    private ShareActionProvider shareActionProvider;
    /**
     * Stays null until a card with a first name arrives. A non-null value is what lets
     * onCreateOptionsMenu and onResume push a share intent.
     */
    private String shareText;
    /**
     * initViews seeds primaryColor and secondaryColor from app resources; applyTheme overwrites
     * all five colours when the card has a theme.
     */
    private int primaryColor;
    private int secondaryColor;
    /**
     * Kept as white when the theme gives no background colour; applyTheme derives the hint's
     * shadow shade from it.
     */
    private int backgroundColor = Color.WHITE;
    private int primaryTextColor = Color.WHITE;
    private int secondaryTextColor = Color.BLACK;

    CoordinatorLayout rootLayout;


    private ImageView updateIcon;
    private ProgressBar progressBar;
    private ProgressBar favoriteProgressBar;
    private View socialMediaLayout;
    private View shadowSocialMediaLayout;

    ConstraintLayout addressLayout;
    ConstraintLayout verticalContentLayout;
    ConstraintLayout downLayout;
    ConstraintLayout rightLayout;
    ConstraintLayout layoutUp;

    NestedScrollView scrollView;

    ImageView socialMediaIcon;
    ImageView callIcon;
    ImageView skillsIcon;
    ImageView clockIcon;
    ImageView commentIcon;
    ImageView locationIcon;
    ImageView verifyIcon;

    Group phoneGroup;
    Group timeGroup;
    Group skillsGroup;
    Group commentGroup;
    Group postGroup;
    Group educationGroup;

    FloatingActionButton fab;

    TextView titleText;
    TextView nameText;
    TextView categoryText;
    TextView addressText;
    TextView socialMediaText;
    TextView phoneText;
    TextView mobileText;
    TextView openCloseTimeText;
    TextView officialHolidayText;
    TextView weeklyCloseText;
    TextView skillsText;
    TextView commentText;
    TextView hintText;
    TextView postText;
    TextView educationText;
    TextView showStoreText;

    TextView phoneTitleText;
    TextView timeTitleText;
    TextView openCloseTimeTitleText;
    TextView officialHolidayTitleText;
    TextView weeklyCloseTitleText;
    TextView skillsTitleText;
    TextView commentTitleText;
    TextView postTitleText;
    TextView educationTitleText;

    ImageView onlineIcon;
    ImageView storeIcon;

    private android.widget.TextView updateText;
    private RecyclerView recyclerView;
    private SocialMediaAdapter socialMediaAdapter;

    /**
     * Empty by default. Filled from the "id" extra or from the last segment of an opened link; a
     * non-empty id wins over the slug when loading.
     */
    String id = "";
    /**
     * Fallback key for loading. showBusinessCard later replaces it with the loaded card's own
     * slug, which is then used in the share text.
     */
    private String slug;

    /**
     * Separator lines in the right panel; applyTheme paints them with backgroundColor.
     */
    private View rightLine1;
    private View rightLine2;
    private View rightLine3;
    private View rightLine4;
    private View rightLine5;


    /**
     * Opens the dialer with a tel: URI, so the user still has to confirm the call. Any exception
     * from starting the activity is caught and ignored, leaving the screen unchanged.
     */
    private void dialPhone(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Plain-text send intent carrying shareText. It is rebuilt on each call so the provider always
     * gets the current text.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

    /**
     * A number equal on both fields is shown once; otherwise phone and mobile go on separate
     * lines. trim drops the leftover line break, e.g. phone "123" and mobile "" gives "123\n",
     * which becomes "123". A null phone or mobile counts as "".
     */
    private String getPhoneText() {
        String phoneAndMobile;
        String phone = businessCard.getPhone() != null ? businessCard.getPhone() : "";
        String mobile = businessCard.getMobile() != null ? businessCard.getMobile() : "";
        if (phone.equals(mobile)) {
            phoneAndMobile = phone;
        } else {
            phoneAndMobile = phone + "\n" + mobile;
        }
        return phoneAndMobile.trim();
    }

    /**
     * Restores the unselected state: all six info groups are hidden, and the four tab icons get a
     * primaryTextColor tint on a transparent background. showGroup and showSkills then mark a
     * single tab as selected. The method reads the colour fields, so after applyTheme changes them
     * it must run again for the icons to pick up the new colours.
     */
    private void hideAllGroups() {
        timeGroup.setVisibility(View.GONE);
        commentGroup.setVisibility(View.GONE);
        phoneGroup.setVisibility(View.GONE);
        skillsGroup.setVisibility(View.GONE);
        postGroup.setVisibility(View.GONE);
        educationGroup.setVisibility(View.GONE);

        callIcon.setColorFilter(primaryTextColor);
        callIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        skillsIcon.setColorFilter(primaryTextColor);
        skillsIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        clockIcon.setColorFilter(primaryTextColor);
        clockIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        commentIcon.setColorFilter(primaryTextColor);
        commentIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
    }


    /**
     * Binds every view and wires the listeners. It must run after setContentView, and before the
     * presenter exists, because presenter callbacks write into these fields. The resource colours
     * read first act as the defaults until a theme is applied.
     */
    private void initViews() {
        primaryColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        secondaryColor = ContextCompat.getColor(getApplicationContext(), R.color.orange);
        scrollView = findViewById(R.id.nestedscrollview);
        fab = findViewById(R.id.fab_msg);
        rootLayout = findViewById(R.id.rootLayout);
        layoutUp = findViewById(R.id.layout_up);
        addressLayout = findViewById(R.id.layout_address);
        addressLayout.setOnClickListener(this::onAddressClick);
        verticalContentLayout = findViewById(R.id.layout_vertical_content);
        downLayout = findViewById(R.id.constraintLayout_down);
        rightLayout = findViewById(R.id.constraintLayout_right);

        rightLine1 = findViewById(R.id.line_right_1);
        rightLine2 = findViewById(R.id.line_right_2);
        rightLine3 = findViewById(R.id.line_right_3);
        rightLine4 = findViewById(R.id.line_right_4);
        rightLine5 = findViewById(R.id.line_right_5);

        socialMediaLayout = findViewById(R.id.linearlayout_social_media);
        shadowSocialMediaLayout = findViewById(R.id.shadow_layout_social_media);

        updateText = findViewById(R.id.textview_update);
        updateIcon = findViewById(R.id.imageview_update);
        progressBar = findViewById(R.id.progressBar1);
        favoriteProgressBar = findViewById(R.id.progressBar_favorite);
        updateText.setOnClickListener(this::onUpdateTextClick);
        updateIcon.setOnClickListener(this::onUpdateIconClick);

        collapsingToolbar = findViewById(R.id.collapsingToolbarLayoutMain);
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar_expandable_list_view);
        // Shows the title only when the app bar is fully collapsed. scrollRange is read on the
        // first callback, with -1 meaning not yet known. Example: with a range of 300, an offset
        // of -300 gives 0, so the title appears. A later offset of -120 gives 180, and because
        // collapsed is true the title is blanked again.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean collapsed = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset <= 0) {
                    // Collapsed
                    collapsingToolbar.setTitle(title);
                    collapsed = true;
                } else if (collapsed) {
                    //Expanded
                    collapsingToolbar.setTitle(" ");
                    collapsed = false;
                }
            }
        });
        // Below KitKat the title is also blanked up front. The transparent expanded-title style
        // itself is applied on every version by the line after this block.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            collapsingToolbar.setTitle(" ");
            collapsingToolbar.setExpandedTitleTextAppearance(R.style.TransparentText);
        }
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.TransparentText);

        recyclerView = findViewById(R.id.recycler_view);
        titleText = findViewById(R.id.textview_business_card_title);
        nameText = findViewById(R.id.textview_name);
        categoryText = findViewById(R.id.textview_category);
        addressText = findViewById(R.id.textview_address);
        socialMediaText = findViewById(R.id.textview_social_media);

        onlineIcon = findViewById(R.id.imageview_is_online);
        storeIcon = findViewById(R.id.roundedimageview_store_icon);
        socialMediaIcon = findViewById(R.id.imageview_social_media);
        callIcon = findViewById(R.id.imageview_call);
        skillsIcon = findViewById(R.id.imageview_skills);
        clockIcon = findViewById(R.id.imageview_clock);
        commentIcon = findViewById(R.id.imageview_comment);
        locationIcon = findViewById(R.id.imageview_location);
        verifyIcon = findViewById(R.id.imageView_verify);

        phoneGroup = findViewById(R.id.group_phone);
        timeGroup = findViewById(R.id.group_time);
        skillsGroup = findViewById(R.id.group_skills);
        commentGroup = findViewById(R.id.group_comment);
        postGroup = findViewById(R.id.group_post);
        educationGroup = findViewById(R.id.group_education);

        phoneText = findViewById(R.id.textview_phone);
        mobileText = findViewById(R.id.textview_mobile);
        skillsText = findViewById(R.id.textview_skills);
        skillsTitleText = findViewById(R.id.textview_skills_title);
        openCloseTimeText = findViewById(R.id.textview_open_close_time);
        officialHolidayText = findViewById(R.id.textview_official_holiday);
        weeklyCloseText = findViewById(R.id.textview_weekly_close);
        weeklyCloseTitleText = findViewById(R.id.textview_weekly_close_title);
        officialHolidayTitleText = findViewById(R.id.textview_official_holiday_title);
        commentText = findViewById(R.id.textview_comment);
        commentTitleText = findViewById(R.id.textview_comment_title);
        hintText = findViewById(R.id.textview_hint);
        postText = findViewById(R.id.textview_post);
        postTitleText = findViewById(R.id.textview_post_title);
        educationText = findViewById(R.id.textview_education);
        educationTitleText = findViewById(R.id.textview_education_title);
        showStoreText = findViewById(R.id.textView_show_store);

        phoneTitleText = findViewById(R.id.textview_phone_title);
        timeTitleText = findViewById(R.id.textview_time_title);
        openCloseTimeTitleText = findViewById(R.id.textview_open_close_time_title);

        // Initial tab: the phone group is shown with the call icon marked as selected. This needs
        // all groups and icons bound first.
        hideAllGroups();
        showGroup(callIcon, phoneGroup);


        // Each tab resets every group and then selects its own. showGroup also calls hideAllGroups
        // itself, so after it returns exactly one group is visible.
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllGroups();
                showGroup(callIcon, phoneGroup);
            }
        });

        // The skills tab goes through showSkills instead of showGroup, because it can show up to
        // three groups at once.
        skillsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllGroups();
                showSkills();
            }
        });

        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllGroups();
                showGroup(commentIcon, commentGroup);
            }
        });

        clockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllGroups();
                showGroup(clockIcon, timeGroup);
            }
        });

        // Opens a larger copy of the store image (size segment 300, against 200 for the thumbnail
        // in loadStoreImage). The workplace name is the dialog title and the about text is empty.
        storeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image name is URI-encoded because it becomes a path segment; the card id and
                // the size are appended as they are.
                String imageUrl = "http://core.businesscards.example/api/v3/business-card/get-image/" + businessCard.getId() +
                        "/" + Uri.encode(businessCard.getImageName()) + "/" +  300;
                showImageDialog(imageUrl ,businessCard.getWorkPlaceName(), "");
            }
        });

        // Acts on whatever link text is currently displayed, which the adapter's selection
        // callback keeps up to date.
        socialMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = socialMediaText.getText().toString();
                    // Text that FormatUtil accepts as an email opens a send chooser addressed to
                    // it; any other text is parsed as a URI and opened with ACTION_VIEW. An
                    // exception from either start is caught and ignored.
                    if (FormatUtil.isValidEmail(url)) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{url});
                        intent.setType("plain/text");
                        startActivity(Intent.createChooser(intent,  "ارسال ایمیل"));
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Each number view dials its own displayed text, so the mobile and phone numbers can be
        // called separately.
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(mobileText.getText().toString());
            }
        });

        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(phoneText.getText().toString());
            }
        });

        // The message dialog takes the card id and theme from the presenter's copy of the card,
        // not from the businessCard field.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialogFragment fragment = MessageDialogFragment.
                        newInstance(presenter.getBusinessCard().getId(),
                                presenter.getBusinessCard().getTheme());
                fragment.show(getSupportFragmentManager(), "SendMessageDialogFragment");
            }
        });

    }

    /**
     * Address taps go to openMapPicker, which does nothing when the card has no usable location.
     */
    private void onAddressClick(View view) {
        openMapPicker();
    }

    /**
     * The retry text and the retry icon both trigger the same presenter reload.
     */
    private void onUpdateTextClick(View view) {
        presenter.reload();
    }

    private void onUpdateIconClick(View view) {
        presenter.reload();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for unparseable strings. The primary,
     * secondary and text colours are parsed unconditionally; only the background is optional.
     * Derived shades come from FormatUtil.scaleColor: the background scaled by 0.9 for the hint,
     * the primary colour scaled by 0.8 for the status bar and by 1.1 for the social media list.
     */
    private void applyTheme(Theme theme) {

        primaryColor = Color.parseColor(theme.getPrimaryColor());
        if (theme.getBackgroundColor() != null)
            backgroundColor = Color.parseColor(theme.getBackgroundColor());
        int shadowColor = FormatUtil.scaleColor(backgroundColor, 0.9F);
        int darkPrimary = FormatUtil.scaleColor(primaryColor, 0.8F);
        int lightPrimary = FormatUtil.scaleColor(primaryColor, 1.1F);
        secondaryColor = Color.parseColor(theme.getSecondaryColor());
        primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());
        secondaryTextColor = Color.parseColor(theme.getSecondaryTextColor());

        collapsingToolbar.setBackgroundColor(primaryColor);
        collapsingToolbar.setContentScrimColor(primaryColor);
        collapsingToolbar.setStatusBarScrimColor(primaryColor);
        collapsingToolbar.setCollapsedTitleTextColor(primaryTextColor);
        collapsingToolbar.setExpandedTitleTextColor(ColorStateList.valueOf(primaryTextColor));
        collapsingToolbar.setExpandedTitleColor(primaryTextColor);

        fab.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        hintText.setBackgroundColor(shadowColor);
        hintText.setTextColor(secondaryTextColor);

        layoutUp.setBackgroundColor(primaryColor);
        addressLayout.setBackgroundColor(primaryColor);
        recyclerView.setBackgroundColor(lightPrimary);

        socialMediaLayout.setBackgroundColor(primaryTextColor);
        onlineIcon.setColorFilter(primaryColor);

        // The adapter exists only if showBusinessCard found social media. It is created before
        // applyTheme runs, so a present list gets the theme colours.
        if (socialMediaAdapter != null) {
            socialMediaAdapter.setColors(primaryColor, primaryTextColor);
        }
        socialMediaText.setTextColor(primaryColor);

        titleText.setTextColor(primaryTextColor);
        nameText.setTextColor(primaryTextColor);
        categoryText.setTextColor(primaryTextColor);
        showStoreText.setTextColor(primaryTextColor);
        ViewCompat.setBackgroundTintList(showStoreText, ColorStateList.valueOf(primaryTextColor));

        verticalContentLayout.setBackgroundColor(backgroundColor);
        addressText.setTextColor(primaryTextColor);

        locationIcon.setColorFilter(primaryTextColor);
        socialMediaIcon.setColorFilter(primaryColor);

        // Status bar colouring needs API 21. The window flag is needed for the window to draw the
        // status bar background at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(darkPrimary);
        }

        // hideAllGroups and showGroup read the colour fields, so they run only after those fields
        // are reassigned above. This re-selects the phone tab whatever tab was active before.
        hideAllGroups();
        showGroup(callIcon, phoneGroup);

        scrollView.setBackgroundColor(secondaryColor);
        downLayout.setBackgroundColor(secondaryColor);
        rightLayout.setBackgroundColor(primaryColor);

        skillsTitleText.setTextColor(primaryColor);
        postTitleText.setTextColor(primaryColor);
        educationTitleText.setTextColor(primaryColor);
        phoneTitleText.setTextColor(primaryColor);
        commentTitleText.setTextColor(primaryColor);
        timeTitleText.setTextColor(primaryColor);
        openCloseTimeTitleText.setTextColor(primaryColor);

        skillsText.setTextColor(secondaryTextColor);
        commentText.setTextColor(secondaryTextColor);
        openCloseTimeText.setTextColor(secondaryTextColor);
        officialHolidayTitleText.setTextColor(primaryColor);
        weeklyCloseTitleText.setTextColor(primaryColor);
        officialHolidayText.setTextColor(secondaryTextColor);
        weeklyCloseText.setTextColor(secondaryTextColor);

        rightLine1.setBackgroundColor(backgroundColor);
        rightLine2.setBackgroundColor(backgroundColor);
        rightLine3.setBackgroundColor(backgroundColor);
        rightLine4.setBackgroundColor(backgroundColor);
        rightLine5.setBackgroundColor(backgroundColor);
    }

    /**
     * A latitude or longitude of exactly 0 is treated as no location. The map fragment gets a
     * title, the point, a 0 argument, a label made of the workplace name and then the full name on
     * a second line, and the address.
     */
    private void openMapPicker() {
        BusinessCardSingle b = presenter.getBusinessCard();
        if (b == null || b.getLatitude() == 0 || b.getLongitude() == 0) {
            return;
        }
        ServiceAreaFragment.newTitledInstance(
                "آدرس",
                new LatLng(b.getLatitude(), b.getLongitude()),
                0,
                b.getWorkPlaceName() + "\n" + b.getFirstName() + " " + b.getLastName(),
                b.getAddress())
                .show(getSupportFragmentManager(), "place_picker_fragment");
    }

    /**
     * Presenter callbacks toggle the retry text and icon together, so the two always share one
     * visibility.
     */
    @Override
    public void showRetry() {
        updateText.setVisibility(View.VISIBLE);
        updateIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        updateText.setVisibility(View.GONE);
        updateIcon.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the root layout's space while the content is hidden.
     */
    @Override
    public void hideContent() {
        rootLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A null or empty image name clears the store icon. Otherwise the size-200 image is fetched
     * with Picasso. fit() waits until the target is measured, so the image is resized to the view
     * before centerCrop is applied.
     */
    public void loadStoreImage(BusinessCardSingle businessCard) {
        String storeImage = businessCard.getImageName();
        if (storeImage != null && !storeImage.equals("")) {
            String url = "http://core.businesscards.example/api/v3/business-card/get-image/" + businessCard.getId() +
                    "/" + Uri.encode(storeImage) + "/" +  200;
            Picasso.with(getApplicationContext())
                    .load(url.replaceAll(" ", "%20"))
                    .fit()
                    .centerCrop()
                    .into(storeIcon);
        } else {
            storeIcon.setImageBitmap(null);

        }
    }

    /**
     * Selected style is the inverse of hideAllGroups: a secondaryTextColor tint on
     * backgroundColor. The group is made visible after the reset, so it is not hidden again.
     */
    public void showGroup(ImageView icon, Group group) {
        hideAllGroups();
        group.setVisibility(View.VISIBLE);
        icon.setColorFilter(secondaryTextColor);
        icon.setBackgroundColor(backgroundColor);
    }

    /**
     * Net effect after the showGroup call and the hideAllGroups reset: the skills group is always
     * shown, the post group only if the presenter returns non-empty post text, and the education
     * group only if an education level is set. Example: a null education level and an empty post
     * text leave only the skills group visible.
     */
    public void showSkills() {
        String postText = presenter.getPostText(businessCard.getMeta());
        showGroup(skillsIcon, educationGroup);
        hideAllGroups();
        if (postText != null && postText.length() > 0) {
            postGroup.setVisibility(View.VISIBLE);
        }
        if (businessCard.getEducationLevel() != null) {
            educationGroup.setVisibility(View.VISIBLE);
        }
        skillsGroup.setVisibility(View.VISIBLE);
        skillsIcon.setColorFilter(secondaryTextColor);
        skillsIcon.setBackgroundColor(backgroundColor);
    }

    /**
     * Presenter errors appear as a long toast built on the application context.
     */
    @Override
    public void showError(String message) {
        Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_LONG).show();
    }

    /**
     * Both callbacks are empty, so the dialog only displays the image, the name and the about
     * text, and returns nothing.
     */
    void showImageDialog(String imageUrl, String fullname, String about) {
        new AppDialogs(this, new FilterCallbacks() {
            @Override
            public void onResult(Object result) {

            }
            @Override
            public void onClear() {

            }
        }).showImageDialog(imageUrl, fullname, about);
    }

    /**
     * Wrapping the base context here applies the locale chosen by LocaleHelper before any
     * resources or layouts are resolved.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * Reveals the floating button, which opens the message dialog.
     */
    @Override
    public void showEditButton() {
        fab.show();
    }

    /**
     * Fills every view from the card, then sets up social media and the store link, then applies
     * the theme last. The theme must come last so it can recolour the adapter and re-select the
     * phone tab with the final colours.
     */
    @Override
    public void showBusinessCard(final BusinessCardSingle businessCard) {
        this.businessCard = businessCard;

        slug = businessCard.getSlug();

        if (this.businessCard != null && this.businessCard.getFirstName() != null) {

            // Share text has four parts: the workplace name, then the first and last name, then
            // the phone text, then the card's web address ending in the slug. Example: phone "123"
            // and mobile "456" make the phone part two lines, so the text has five lines in total.
            shareText = businessCard.getWorkPlaceName() + "\n" +
                    businessCard.getFirstName() + " " + businessCard.getLastName() +
                    "\n" + getPhoneText() + "\n"
                    + "http://app.businesscards.example/card/" + slug;

            // The menu may not exist yet. In that case onCreateOptionsMenu and onResume push the
            // intent later, since they check shareText.
            if (shareActionProvider != null) {
                shareActionProvider.setShareIntent(createShareIntent());
            }
        }

        // With no workplace name the collapsed title falls back to the person's full name, and the
        // title view is hidden.
        if (businessCard.getWorkPlaceName() != null) {
            title = businessCard.getWorkPlaceName();
        } else {
            title = businessCard.getFirstName() + " " + businessCard.getLastName();
        }
        Log.d("BusinessCardActivity", "setBusinessCardInfo: mTitle = " + title);
        titleText.setText(businessCard.getWorkPlaceName());
        if (businessCard.getWorkPlaceName() == null)
            titleText.setVisibility(View.GONE);
        addressText.setText(businessCard.getAddress());
        nameText.setText(businessCard.getFirstName() + " " + businessCard.getLastName());
        categoryText.setText(businessCard.getCategory().getName());
        // Phone and mobile views are hidden when empty, but their text is still set; getPhoneText
        // merges the two only for sharing.
        if (businessCard.getPhone() == null || businessCard.getPhone().length() < 1)
            phoneText.setVisibility(View.GONE);
        phoneText.setText(businessCard.getPhone());
        if (businessCard.getMobile() == null || businessCard.getMobile().length() < 1)
            mobileText.setVisibility(View.GONE);
        mobileText.setText(businessCard.getMobile());
        skillsText.setText(presenter.getSkillsText(businessCard.getSkills()));
        postText.setText(presenter.getPostText(businessCard.getMeta()));
        if (businessCard.getEducationLevel() != null) {
            // The education level's enum name is turned into display text through
            // EducationLevel.getString; without a level the education view keeps its layout text.
            educationText.setText(EducationLevel.getString(businessCard.getEducationLevel().name()));
        }
        openCloseTimeText.setText(presenter.getWorkTimeText(businessCard.getWorkTime()));
        weeklyCloseText.setText(presenter.getWeekHolidayText(businessCard.getMeta()));
        officialHolidayText.setText(presenter.getHolidayText(businessCard.getMeta()));

        commentText.setText(businessCard.getComment());

        // Trusted cards show the verification icon and keep the hint's layout text. Other cards
        // replace the hint with a fixed disclaimer. The hint is visible in both cases.
        if (this.businessCard.isTrusted()) {
            verifyIcon.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("بررسی هویت و اطلاعات کارت بر عهده کاربر است");
        }

        final List<SocialMedia> socialMedia = businessCard.getSocialMedia();
        // With no social media, the list, its layout and its shadow keep their layout visibility
        // and no adapter is created.
        if (socialMedia != null && socialMedia.size() > 0) {
            recyclerView.setHasFixedSize(true);

            recyclerView.setNestedScrollingEnabled(false);

            // Horizontal with reverseLayout set to true, so the first item sits at the end where
            // the layout starts, as suits right-to-left reading.
            recyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, true));

            // A tap on an item swaps the large icon and the link text. Spaces in the icon URL are
            // replaced with %20 before loading.
            socialMediaAdapter = new SocialMediaAdapter(getApplicationContext(), socialMedia,
                    recyclerView, 0, new SocialMediaAdapter.OnMediaClickListener() {
                @Override
                public void onMediaSelected(String mediaLink, String imageUrl) {
                    Log.d("BusinessCardActivity", "onClick: mediaLink = " + mediaLink +
                            " imageUrl = " + imageUrl);

                    Picasso.with(getApplicationContext())
                            .load(imageUrl.replaceAll(" ", "%20"))
                            .fit()
                            .centerCrop()
                            .into(socialMediaIcon);
                    socialMediaIcon.setColorFilter(primaryColor);
                    socialMediaText.setText(mediaLink);
                }
            });

            recyclerView.setAdapter(socialMediaAdapter);

            socialMediaLayout.setVisibility(View.VISIBLE);
            shadowSocialMediaLayout.setVisibility(View.VISIBLE);

            // The first entry is preselected so the icon and text are filled before any tap.
            String imageUrl = socialMediaAdapter.buildImageUrl(socialMedia.get(0).getMediaName());

            Picasso.with(getApplicationContext())
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .into(socialMediaIcon);
            socialMediaText.setText(socialMedia.get(0).getMediaLink());
        }
        // The listener is set on every call but only acts when a related store exists. The store
        // id goes as a string under both "storeId" and "id".
        showStoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessCard.getRelatedStore() != null) {
                    Intent intent = new Intent(getApplicationContext(), StoreActivity.class);
                    intent.putExtra("storeId", "" + businessCard.getRelatedStore().getStoreId());
                    intent.putExtra("id", "" + businessCard.getRelatedStore().getStoreId());
                    startActivity(intent);
                }
            }
        });
        if (businessCard.getRelatedStore() != null) {
            showStoreText.setVisibility(View.VISIBLE);
        }

        // Runs on every call, so a card without an image clears any earlier store icon.
        loadStoreImage(businessCard);

        // A card without a theme keeps the default colours.
        if (businessCard.getTheme() != null)
            applyTheme(businessCard.getTheme());

    }

    /**
     * Paired with showLoading; both only toggle the main progress bar, never favoriteProgressBar.
     */
    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Order matters: setContentView, then ids from the intent, then the toolbar, then initViews,
     * then the presenter, then the load. The presenter and its callbacks need the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_business_card);

        final Bundle bundle = getIntent().getExtras();

        setTitle(" ");
        // Extras give an id and/or a slug. A VIEW link handled below overrides whichever one it
        // matches.
        if (bundle != null) {
            if (bundle.containsKey("id"))
                id = bundle.getString("id");
            if (bundle.containsKey("slug"))
                slug = bundle.getString("slug");
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null && uri.getLastPathSegment() != null) {
                // A link whose host is the card site's own domain carries an id as its last path
                // segment; a link from any other host carries a slug. Example: a matching link
                // ending in /42 sets id to "42".
                if (uri.getHost().equals("businesscards.example")) {
                    this.id = uri.getLastPathSegment();
                } else {
                    this.slug = uri.getLastPathSegment();
                }
            }
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();

        // The presenter gets a local data source, this view and the starting id.
        this.presenter = new BusinessCardPresenter(
                new ProgramLocalDataSource(getApplicationContext()), this, id);

        // These transition names let a calling screen that uses the same names animate its image
        // and title into this screen.
        ViewCompat.setTransitionName(storeIcon, "IMAGE_HEADER");
        ViewCompat.setTransitionName(titleText, "TITLE_HEADER");


        Log.d("BusinessCardActivity", "onCreate: id = " + (id == null ? "null" : id));
        Log.d("BusinessCardActivity", "onCreate: slug = " + (slug == null ? "null" : slug));

        // A non-empty id is preferred over the slug. If neither is present, no load starts and the
        // screen stays as the layout defines it.
        if (businessCard == null) {
            if (id != null && id.length() > 0) {
                this.presenter.loadBusinessCard(id);
            } else if (slug != null && slug.length() > 0) {
                this.presenter.loadBusinessCardBySlug(slug);
            }
        } else {
            hideRetry();
            showContent();
            hideLoading();

            showBusinessCard(businessCard);
        }
    }

    /**
     * Sets up the share provider and its history file. If the card arrived before the menu, the
     * intent is pushed here. The share icon is tinted, and the search item is hidden on this
     * screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_share, menu);

        MenuItem giftItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
        if (MenuItemCompat.getActionProvider(giftItem) != null) {
            shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(giftItem);
            shareActionProvider.setShareHistoryFileName("share_history.xml");
            if (shareText != null) {
                shareActionProvider.setShareIntent(createShareIntent());
            }
        }
        Drawable drawable = giftItem.getIcon();
        drawable.setColorFilter(getResources().getColor(R.color.icon_actionbar_tint), PorterDuff.Mode.SRC_IN);

        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Detaching stops the presenter from calling back into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * The toolbar's up arrow just finishes this activity; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pushes the share intent again on each resume, once both the text and the provider exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shareText != null && shareActionProvider != null) {
            shareActionProvider.setShareIntent(createShareIntent());
        }
    }

    /**
     * Shows the main progress bar; the presenter calls hideLoading to remove it.
     */
    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
