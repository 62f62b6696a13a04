package app.util;

/**
 * Decides whether an element is kept.
 */
public interface Filter<T> {
    boolean matches(T element);
}
