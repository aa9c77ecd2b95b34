/*
 * A mutable box for one int, zero unless the constructor sets it.
 */
package unnamed;

public class IntHolder {

    public int value;

    public IntHolder() {

    }

    public IntHolder(int defValue) {
        value = defValue;
    }
}
