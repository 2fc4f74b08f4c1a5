package postcontent;

import com.fennonor.data.model.Post;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

/**
 * Shows a post from local storage. A post missing there is asked of the remote source, and what
 * arrives is stored locally before it is shown.
 */
public class PostPresenterImpl implements PostPresenter {

    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;
    private PostView view;

    public PostPresenterImpl(ProgramDataSource.Local localDataSource, PostView view) {
        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.view = view;
    }

    private void showPost(Post post) {
        view.hideProgress();
        view.showContentView();
        view.showContent(post.getPostContent());
    }

    /**
     * On failure only the progress bar is hidden, so the screen stays empty.
     */
    private void loadRemotePost(String postKey) {
        remoteDataSource.getPost(new ProgramDataSource.GetPostCallback() {
            @Override
            public void onPostLoaded(Post post) {
                localDataSource.insertOrUpdatePost(new ProgramDataSource.InsertOrUpdatePostCallback() {
                    @Override
                    public void onPostInsertedOrUpdated() {

                    }

                    @Override
                    public void onPostNotInsertOrUpdate(String error) {

                    }
                }, post);
                // view is null after destroy, so a late answer is only stored.
                if (view != null) {
                    showPost(post);
                }
            }

            @Override
            public void onPostNotAvailable(String error) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        }, postKey);
    }

    @Override
    public void loadPost(final String postKey) {
        view.showProgress();
        localDataSource.getPost(new ProgramDataSource.GetPostCallback() {
            @Override
            public void onPostLoaded(Post post) {
                showPost(post);
            }

            @Override
            public void onPostNotAvailable(String error) {
                loadRemotePost(postKey);
            }
        }, postKey);
    }

    @Override
    public void destroy() {
        view = null;
    }
}
