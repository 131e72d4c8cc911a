/*
 * Callback interface taking one untyped parameter and returning nothing.
 */
package unnamed;

public interface Listener {
    void invoke(final Object parameter);
}
