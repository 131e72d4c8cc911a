/*
 * A broadcast observable that keeps the latest event and replays it at once to each new
 * subscriber; a null value means there is nothing to replay.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StickyObservable implements Observable {
    private Object value;
    private final List observers = new ArrayList();

    private void removeListener(final Observer observer) {
        this.observers.remove(observer);
    }

    @Override
    public final Disposable subscribe(final Observer observer) {
        // An observer that is already present is neither added again nor replayed to.
        if (!this.observers.contains(observer)) {
            this.observers.add(observer);
            final Object value = this.value;
            if (value != null) {
                observer.invoke(value);
            }
        }

        return () -> removeListener(observer);
    }

    @Override
    public final void accept(final Object event) {
        // Stored before dispatch, so an observer that subscribes during the loop gets this event
        // as a replay rather than from the loop.
        this.value = event;
        for (final Iterator iterator = new ArrayList(this.observers).iterator(); iterator.hasNext(); ) {
            ((Observer) iterator.next()).invoke(event);
        }
    }
}
