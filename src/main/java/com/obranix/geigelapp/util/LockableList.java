package com.obranix.geigelapp.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * While at least one key holds a lock, add and remove(Object) are buffered and applied when the
 * last key unlocks. Other mutators such as addAll, remove(int) and clear act at once. Locking,
 * unlocking, add, remove(Object) and removeAll are synchronized, as the draw thread, the UI thread
 * and the computer players' threads all use the same lists.
 */
public class LockableList<E> extends ArrayList<E> {

    private Set<String> locked = new HashSet<String>();
    private List<E> temporaryAddList = new ArrayList<E>();
    private List<E> temporaryRemoveList = new ArrayList<E>();

    public synchronized void lockList(String aKey) {
        // The first lock starts empty buffers; a lock while another key holds one keeps the
        // changes buffered so far.
        if (locked.isEmpty()) {
            temporaryAddList = new ArrayList<E>();
            temporaryRemoveList = new ArrayList<E>();
        }
        locked.add(aKey);
    }

    public synchronized void unlock(String aKey) {
        locked.remove(aKey);
        if (locked.isEmpty()) {
            // Adds are applied before removes, and removeAll drops every equal element. An object
            // both added and removed under the lock therefore ends up absent.
            addAll(temporaryAddList);
            removeAll(temporaryRemoveList);
        }
    }

    @Override
    public synchronized boolean add(E object) {
        if (!locked.isEmpty()) {
            return temporaryAddList.add(object);
        } else {
            return super.add(object);
        }
    }

    @Override
    public synchronized boolean remove(Object object) {
        // While locked, the return value is always true, whether or not the object is present.
        boolean theSuccess = true;
        if (!locked.isEmpty()) {
            temporaryRemoveList.add((E) object);
        } else {
            theSuccess = super.remove(object);
        }
        return theSuccess;
    }

    @Override
    public synchronized boolean removeAll(Collection<?> aCollection) {
        return super.removeAll(aCollection);
    }
}
