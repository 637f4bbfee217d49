/*
 * Narrows Callable's call so it declares no checked exception and returns a plain Object.
 */
package app.queue;

import java.util.concurrent.Callable;

public interface ScalarCallable extends Callable {
    @Override
    Object call();
}
