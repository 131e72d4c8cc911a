package unnamed;

/**
 * A handle to work or a subscription that can be cancelled.
 */
public interface Disposable {
    void dispose();
}
