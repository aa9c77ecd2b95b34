package unnamed;

/** A page of the app by its route name (see {@link ClipboardUtils}). */
public class RouteBuilder {
    private final String target;

    private RouteBuilder(String target) {
        this.target = target;
    }

    public static RouteBuilder create(String target) {
        return new RouteBuilder(target);
    }

    public String getTarget() {
        return target;
    }
}
