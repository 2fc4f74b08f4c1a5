/*
 * Loads one business card from the remote source, either by id or by slug, and moves the view
 * through loading, content and retry states. It also turns the card's meta entries, skills and
 * work times into display text. The constructor asks local storage for the user token; each load
 * sends that token, and the edit button appears only if it is non-empty when the response arrives.
 * The last id or slug is kept so reload can repeat the request, and detachView nulls the view so
 * late callbacks do nothing.
 */
package app.businesscard3;

import android.util.Log;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.BusinessCardSingle;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessCardPresenter {
    BusinessCardView view;
    private final ProgramDataSource.Local local;
    private final ProgramDataSource.Remote remote;
    private String userToken = "";
    private String slug;
    private String cardId;
    private BusinessCardSingle businessCard;

    public BusinessCardPresenter(ProgramDataSource.Local local, BusinessCardView view, String cardId) {
        this.view = view;
        this.local = local;
        // Unlike local, the remote source is created here rather than passed in.
        remote = new ProgramRemoteDataSource();

        this.cardId = cardId;


        // userToken starts as "" and stays so when no user is delivered, which makes hasUserToken
        // false.
        local.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    private boolean hasUserToken() {
        return userToken != null && userToken.length() > 0;
    }

    public BusinessCardSingle getBusinessCard() {
        return businessCard;
    }

    public void loadBusinessCard(String cardId) {
        // Content and retry are hidden and loading is shown before the request, so only the
        // spinner is visible while waiting.
        view.hideContent();
        view.hideRetry();
        view.showLoading();
        // Remembered so reload can repeat this id-based request.
        this.cardId = cardId;
        remote.getBusinessCardSingle(cardId, userToken, new ProgramDataSource.GetBusinessCardCallBack() {
            @Override
            public void onAuthFailureError() {
                // Each callback checks view because detachView may have cleared it while the
                // request was pending.
                if (view != null) {
                    // An auth failure shows the internet-connection text, the same as a timeout.
                    view.showError(view.getString(R.string.error_internet_connection));
                    view.showRetry();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onBusinessCardLoaded(BusinessCardSingle data) {
                if (view != null) {
                    view.hideLoading();
                    // A null payload counts as a server error: retry is offered and the previous
                    // businessCard is kept.
                    if (data != null) {
                        view.hideRetry();
                        view.showContent();
                        // Only non-null data replaces the cached card that getBusinessCard
                        // returns.
                        businessCard = data;
                        view.showBusinessCard(data);
                        if (hasUserToken()) {
                            view.showEditButton();
                        }
                    } else {
                        view.showError(view.getString(R.string.error_server_connection));
                        view.hideContent();
                        view.showRetry();
                    }

                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showError(view.getString(R.string.error_server_connection));
                    view.showRetry();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showError(view.getString(R.string.error_internet_connection));
                    view.showRetry();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {

                    Log.d("tag error", "" + error);
                    view.showError(view.getString(R.string.error_server_connection));
                    view.showRetry();
                    view.hideContent();
                    view.hideLoading();
                }
            }
        });
    }


    public void loadBusinessCardBySlug(String slug) {
        view.hideContent();
        view.hideRetry();
        view.showLoading();
        // Storing the slug does not clear cardId, so reload prefers a non-empty cardId set
        // earlier.
        this.slug = slug;
        remote.getBusinessCardSingleSlug(slug, userToken, new ProgramDataSource.GetBusinessCardCallBack() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.showError(view.getString(R.string.error_internet_connection));
                    view.showRetry();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onBusinessCardLoaded(BusinessCardSingle data) {
                if (view != null) {
                    view.hideLoading();
                    if (data != null) {
                        view.hideRetry();
                        view.showContent();
                        businessCard = data;
                        view.showBusinessCard(data);
                        if (hasUserToken()) {
                            view.showEditButton();
                        }
                    } else {
                        view.showError(view.getString(R.string.error_server_connection));
                        view.hideContent();
                        view.showRetry();
                    }

                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showError(view.getString(R.string.error_server_connection));
                    view.showRetry();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showError(view.getString(R.string.error_internet_connection));
                    view.showRetry();
                    view.hideContent();
                    view.hideLoading();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {

                    Log.d("tag error", "" + error);
                    view.showError(view.getString(R.string.error_server_connection));
                    view.showRetry();
                    view.hideContent();
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Scans every entry and keeps the last "official_holiday" value. Only the exact string "true"
     * selects the first text; a missing entry or any other value selects the second.
     */
    public String getHolidayText(List<MetaJSON> metaList) {
        String holiday = "";
        for (int i = 0; i < metaList.size(); i++) {
            if (metaList.get(i).getMeta_key().equals("official_holiday")) {
                holiday = metaList.get(i).getMeta_value();
            }
        }
        if ("true".equals(holiday)) {
            return "تعطیل است";
        } else {
            return "تعطیل نیست";
        }
    }

    /**
     * Appends the value of every entry keyed "post", with no separator, skipping entries with a
     * null key. With no such entry, the result is "".
     */
    public String getPostText(List<MetaJSON> metaList) {
        String result = "";
        for (MetaJSON js : metaList) {
            if (js.getMeta_key() != null) {
                if (js.getMeta_key().equals("post")) {
                    result += js.getMeta_value();
                }
            }
        }
        return result;
    }

    /**
     * Joins the skill names with newlines; trim drops the trailing one. Example: skills A and B
     * give "A\nB".
     */
    public String getSkillsText(List<BusinessCardSingle.Skill> skillList) {
        String skillsText = "";
        for (BusinessCardSingle.Skill skill : skillList) {
            skillsText += skill.getSkillsName().getName() + "\n";
        }
        return skillsText.trim();
    }

    /**
     * Turns a comma-separated "week_holiday" value of day codes 1 to 7 into the matching fixed day
     * names, joined with commas.
     */
    public String getWeekHolidayText(List<MetaJSON> metaList) {
        StringBuilder builder = new StringBuilder();
        List<String> weekDays = new ArrayList<>();
        for (int i = 0; i < metaList.size(); i++) {
            if (metaList.get(i).getMeta_key().equals("week_holiday")) {
                String s = metaList.get(i).getMeta_value();
                if (s != null) {
                    // If several entries match, the last non-null value wins. The split keeps its
                    // order, and surrounding spaces would stop a code from matching.
                    weekDays = Arrays.asList(s.split(","));
                }
            }
        }

        // Example: "1,7" yields the names for codes 1 and 7 separated by one comma. Codes outside
        // 1 to 7 add no name, but a comma is still written before them when they are not first.
        for (int i = 0; i < weekDays.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            switch (weekDays.get(i)) {
                case "1":
                    builder.append("یک شنبه");
                    break;
                case "2":
                    builder.append("دو شنبه");
                    break;
                case "3":
                    builder.append("سه شنبه");
                    break;
                case "4":
                    builder.append("چهار شنبه");
                    break;
                case "5":
                    builder.append("پنج شنبه");
                    break;
                case "6":
                    builder.append("جمعه");
                    break;
                case "7":
                    builder.append("شنبه");
                    break;
            }
        }
        // No matching entry, or only unknown codes, gives "-".
        if (builder.length() == 0) {
            return "-";
        }
        return builder.toString();
    }

    /**
     * One "open - close" line per entry. Example: two entries give "08:00 - 12:00\n16:00 - 20:00"
     * after trim removes the last newline.
     */
    public String getWorkTimeText(List<BusinessCardSingle.WorkTime> workTime) {
        String workTimeText = "";
        for (BusinessCardSingle.WorkTime wt : workTime) {
            workTimeText += wt.getOpenTime() + " - " + wt.getCloseTime() + "\n";
        }
        return workTimeText.trim();
    }

    public void detachView() {
        view = null;
    }

    /**
     * A non-empty cardId takes priority; otherwise the request is repeated with the last slug.
     */
    public void reload() {
        if (cardId != null && cardId.length() > 0) {
            loadBusinessCard(cardId);
        } else {
            loadBusinessCardBySlug(slug);
        }
    }
}
