/*
 * Predicate over an untyped value that returns whether the value passes.
 */
package functional;

public interface Matcher {
    boolean test(Object value);
}
