/*
 * Consumer that takes an untyped value and returns nothing.
 */
package functional;

public interface Receiver {
    void accept(Object value);
}
