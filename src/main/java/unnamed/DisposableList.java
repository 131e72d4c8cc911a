/*
 * Collects Disposable objects and disposes them together in insertion order, then forgets them, so
 * a repeat call does nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DisposableList {
    private final List<Disposable> items = new ArrayList<>();

    public void disposeAll() {
        for (Disposable d : items) {
            d.dispose();
        }

        items.clear();
    }

    public void add(Disposable disposable) {
        items.add(disposable);
    }
}
