package unnamed;

/**
 * An empty bean with no fields and a single no-argument constructor.
 */
public class PlaceholderBean {

    public PlaceholderBean() {

    }

}
