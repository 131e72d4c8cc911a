/*
 * Registers an observer and returns a Disposable that unsubscribes it.
 */
package unnamed;

public interface Subscribable {
    Disposable subscribe(final Observer observer);
}
