package inject.internal;

/**
 * Stand-in for the outside dependency-injection provider type: gives an instance.
 */
public interface Provider<T> {
    T get();
}
