/*
 * A no-argument action with no result, run for its side effects.
 */
package functional;

public interface Task {
    void run();
}
