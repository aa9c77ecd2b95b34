package unnamed;

/**
 * What the home toolbar shows: whether the user is on the home page.
 */
public class HomeToolbarState {
    private boolean onHomePage;

    public boolean isOnHomePage() {
        return onHomePage;
    }

    public void setOnHomePage(boolean onHomePage) {
        this.onHomePage = onHomePage;
    }
}
