package unnamed;

/**
 * Carries one public string label, which stays null until it is set.
 */
public class TextValue {

    public String label;

    public TextValue() {

    }
}
