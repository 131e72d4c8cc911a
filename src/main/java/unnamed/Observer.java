/*
 * Callback that receives one event object from the source it subscribed to.
 */
package unnamed;

public interface Observer {
    void invoke(final Object parameter);
}
