/*
 * Builds a TopMenuKit for a top-bar config; each call gives a new instance.
 */
package unnamed;

public class TopMenuKitFactory {

    public static TopMenuKit create(TopBarConfig config) {
        return new TopMenuKit(config);
    }
}
