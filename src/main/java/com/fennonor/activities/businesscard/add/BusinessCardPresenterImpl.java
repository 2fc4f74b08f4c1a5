/*
 * Holds page state for the business card screen and loads the stored user's token when it is
 * constructed. The constructor sets the starting page values, creates a remote data source, and
 * asks the local source for the user. The token is kept when a user exists, and nothing happens
 * when none is available. destroy drops the view reference, and pageChanged records the pager
 * position it is given.
 */
package com.fennonor.activities.businesscard.add;

import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

public class BusinessCardPresenterImpl implements BusinessCardPresenter {

    private ProgramLocalDataSource localDataSource;

    private final ProgramRemoteDataSource remoteDataSource;

    private BusinessCardView view;

    private int currentPage;
    private int lastPage;

    private String userToken;

    private boolean initialized;

    BusinessCardPresenterImpl(ProgramLocalDataSource localDataSource, BusinessCardView view) {
        // Starts at 1, while the positions later passed to pageChanged are pager indices that
        // start at 0.
        this.currentPage = 1;
        this.lastPage = -1;

        this.initialized = false;

        this.localDataSource = localDataSource;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.view = view;

        loadUser();
    }

    private void loadUser() {

        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {

            @Override
            public void onUserLoaded(User user) {

                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
            }
        });
    }

    @Override
    public void destroy() {
        // After this call, view is null, so nothing may call back through it.
        this.view = null;
    }

    @Override
    public void pageChanged(int position) {
        currentPage = position;
    }

}
