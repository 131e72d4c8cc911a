/*
 * One-method receiver for events of any type.
 */
package unnamed;

public interface Sink {
    void accept(final Object e);
}
