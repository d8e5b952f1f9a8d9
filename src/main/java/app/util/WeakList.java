/*
 * List that holds its elements only through weak references, so an entry whose object was
 * garbage-collected reads back as null until purgeCleared drops it. AbstractList builds add,
 * iteration and the rest on the index methods here.
 */
package app.util;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class WeakList<T> extends AbstractList<T> {
    public final ArrayList<WeakReference<T>> references;

    public WeakList() {
        references = new ArrayList<WeakReference<T>>();
    }

    /**
     * size counts cleared slots until this runs, and removing them shifts later indexes down.
     */
    public void purgeCleared() {
        for (Iterator<WeakReference<T>> it = references.iterator(); it.hasNext();) {
            WeakReference<T> weakRef = it.next();
            T obj = weakRef.get();
            if (obj == null) {
                it.remove();
            }
        }
    }

    @Override
    public void add(int index, T object) {
        references.add(index, new WeakReference<>(object));
    }

    @Override
    public T get(int index) {
        return references.get(index).get();
    }

    @Override
    public T remove(int index) {
        WeakReference<T> rem = references.remove(index);
        return rem == null ? null : rem.get();
    }

    @Override
    public T set(int index, T object) {
        // Returns the previous element, or null if it was already collected.
        return references.set(index, new WeakReference<T>(object)).get();
    }

    @Override
    public int size() {
        return references.size();
    }
}
