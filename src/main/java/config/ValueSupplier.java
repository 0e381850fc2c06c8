/*
 * Functional interface for anything that returns a value of type T on demand.
 */
package config;

@FunctionalInterface
public interface ValueSupplier<T> {
    T get();
}
