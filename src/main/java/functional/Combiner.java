/*
 * Folds one element into an accumulated value and returns the new accumulation.
 */
package functional;

public interface Combiner {
    Object apply(Object element, Object accumulated);
}
