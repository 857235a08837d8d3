/*
 * A Queue backed by a LinkedList in which most methods lock on the queue itself, so calls from
 * different threads run one at a time. Only offer checks the capacity; add and addAll accept
 * elements past it. The no-argument constructor uses -1, which means no bound.
 */
package util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedSyncQueue<T> implements Queue<T> {
    private final int capacity;
    private final LinkedList<T> delegate = new LinkedList();

    public BoundedSyncQueue() {
        // offer skips its size check for any capacity below 0.
        this.capacity = -1;
    }

    public synchronized boolean add(T o) {
        return this.delegate.add(o);
    }

    public synchronized boolean addAll(Collection<? extends T> collection) {
        return this.delegate.addAll(collection);
    }

    public synchronized void clear() {
        this.delegate.clear();
    }

    /**
     * The copy keeps the capacity and holds the same element references, not copies of them;
     * addAll does not check the bound, so every element is copied.
     */
    public synchronized Object clone() {
        BoundedSyncQueue copy = new BoundedSyncQueue(this.capacity);
        copy.addAll(this.delegate);
        return copy;
    }

    public synchronized boolean contains(Object o) {
        return this.delegate.contains(o);
    }

    public synchronized boolean containsAll(Collection<?> collection) {
        return this.delegate.containsAll(collection);
    }

    /**
     * On an empty queue element and remove() throw NoSuchElementException, while peek and poll
     * return null.
     */
    public synchronized T element() {
        return this.delegate.element();
    }

    /**
     * Equal only to another object of exactly this class that holds equal elements in the same
     * order; the capacity is not compared.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else {
            Class otherClass = obj.getClass();
            if (BoundedSyncQueue.class != otherClass) {
                return false;
            } else {
                BoundedSyncQueue other = (BoundedSyncQueue)obj;
                if (this.delegate == null) {
                    if (other.delegate != null) {
                        return false;
                    }
                } else if (!this.delegate.equals(other.delegate)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Uses the list's hash, so queues that equals treats as equal get the same hash.
     */
    public int hashCode() {
        return this.delegate.hashCode();
    }

    public synchronized boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    /**
     * The lock is held only while the iterator is created. Iterating while another thread changes
     * the queue can throw ConcurrentModificationException unless the caller holds the queue's
     * lock.
     */
    public synchronized Iterator<T> iterator() {
        return this.delegate.iterator();
    }

    public synchronized boolean offer(T o) {
        
            // With capacity 2 and two elements held, 2 + 1 > 2, so the element is refused and
            // false is returned. With capacity 0 every offer fails.
            if (this.capacity > -1 && this.delegate.size()+1 > this.capacity) {
                return false;
            } else {
                return this.delegate.offer(o);
            }
         
    }

    public synchronized T peek() {
        return this.delegate.peek();
    }

    public synchronized T poll() {
        return this.delegate.poll();
    }

    public synchronized boolean remove(Object o) {
        return this.delegate.remove(o);
    }

    public synchronized boolean removeAll(Collection<?> collection) {
        return this.delegate.removeAll(collection);
    }

    public synchronized boolean retainAll(Collection<?> collection) {
        return this.delegate.retainAll(collection);
    }

    public synchronized int size() {
        return this.delegate.size();
    }

    public synchronized Object[] toArray() {
        return this.delegate.toArray();
    }

    public synchronized String toString() {
        return this.delegate.toString();
    }

    public synchronized T remove() {
        return this.delegate.remove();
    }

    @Override
    public synchronized <R> R[] toArray(R[] os) {
        return this.delegate.toArray(os);
    }

    public BoundedSyncQueue(int capacity) {
        this.capacity = capacity;
    }
}
