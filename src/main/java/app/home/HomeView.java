package app.home;

/**
 * The home screen as HomePresenterImpl sees it. HomeFragment implements it; the presenter only
 * holds the reference until detach, and calls nothing on it.
 */
public interface HomeView {
}
