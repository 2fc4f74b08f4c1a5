package postcontent;

/**
 * Loads one text post by its key, such as "privacy", "faq", "guide", "rules", "contactus" or
 * "warnings". destroy drops the view.
 */
public interface PostPresenter {

    void loadPost(String postKey);

    void destroy();
}
