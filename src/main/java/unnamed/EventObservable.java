/*
 * Broadcasts each event to the observers subscribed at that moment and keeps nothing for later
 * subscribers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventObservable implements Observable {
    private final List listeners = new ArrayList();

    private void removeListener(final Observer observer) {
        this.listeners.remove(observer);
    }

    @Override
    public final Disposable subscribe(final Observer observer) {
        // A repeated subscription, judged by equals, is ignored, but it still returns a Disposable
        // that removes the observer.
        if (!this.listeners.contains(observer)) {
            this.listeners.add(observer);
        }

        return () -> removeListener(observer);
    }

    @Override
    public final void accept(final Object event) {
        // Iterates over a copy, so observers may subscribe or unsubscribe during dispatch without
        // a ConcurrentModificationException.
        for (final Iterator iterator = new ArrayList(this.listeners).iterator(); iterator.hasNext(); ) {
            ((Observer) iterator.next()).invoke(event);
        }
    }
}
