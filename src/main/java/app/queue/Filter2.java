package app.queue;

import y8.i_2;

/**
 * Single-method filter that reports whether the given object is accepted.
 */
public interface Filter2 extends i_2 {
    boolean accept(Object obj);
}
