/*
 * Combines Sink and Subscribable: it takes events and lets observers subscribe to them.
 */
package unnamed;

public interface Observable extends Sink, Subscribable {
}
