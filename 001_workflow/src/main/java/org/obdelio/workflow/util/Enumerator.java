package org.obdelio.workflow.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Enumerate the values in a collection, iterator.
 *
 */
public final class Enumerator implements Enumeration<String> {

    /**
     * The Iterator over which we are enumerating.
     */
    private Iterator<String> iterator = null;


    /**
     * @param collection the collection for which to return an enumerator
     */
    public Enumerator(Collection<String> collection) {
        // The collection's own iterator is used, so the order follows the collection.
        this(collection.iterator());
    }


    /**
     * @param iterator the iterator for which to return an enumerator
     */
    public Enumerator(Iterator<String> iterator) {
        // The iterator is wrapped directly, so advancing it elsewhere also advances this
        // enumeration.
        this.iterator = iterator;
    }


    /**
     * @param map the map for which to return an enumerator
     */
    public Enumerator(Map<Object,String> map) {
        // Only the map's values are enumerated, in the map's iteration order. Keys are dropped.
        this(map.values().iterator());
    }


    /**
     * @see java.util.Enumeration#hasMoreElements()
     */
    public boolean hasMoreElements() {
        return (iterator.hasNext());
    }


    /**
     * @see java.util.Enumeration#nextElement()
     */
    public String nextElement() throws NoSuchElementException {
        // Once the iterator is exhausted this throws NoSuchElementException, as Iterator.next
        // does.
        return (iterator.next());
    }
}
