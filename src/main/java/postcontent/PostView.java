package postcontent;

/**
 * Screen operations PostPresenterImpl drives. showContent takes the post body as HTML.
 */
public interface PostView {

    void hideProgress();

    void showProgress();

    void showContentView();

    void showContent(String content);
}
