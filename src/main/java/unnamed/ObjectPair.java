/*
 * Holds two values of any types together; both references are fixed once constructed.
 */
package unnamed;

public class ObjectPair<A, B> {
    public final A first;
    public final B second;

    public ObjectPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
