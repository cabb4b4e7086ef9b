// Stand-in for the unserved br.com.zbra.androidlinq library, written from this app's callers.
package br.com.zbra.androidlinq;

import java.util.List;

/**
 * A lazy query over a sequence. Intermediate calls (where, select, take) build a new view over
 * the source; nothing is evaluated until a terminal call (first, firstOrNull, any, toList) runs,
 * and a terminal call only pulls as many elements as it needs.
 */
public interface Stream<T> extends Iterable<T> {

    /** Keeps the elements for which the predicate returns true. */
    Stream<T> where(Predicate<T> predicate);

    /** Maps every element through the selector. */
    <R> Stream<R> select(Selector<T, R> selector);

    /** Keeps at most the first count elements. */
    Stream<T> take(int count);

    /** The first element; throws java.util.NoSuchElementException when there is none. */
    T first();

    /** The first element, or null when there is none. */
    T firstOrNull();

    /** True when the sequence has at least one element. */
    boolean any();

    /**
     * A new mutable list holding the elements in order. The element type R is the type the
     * caller declares for the list: T itself, or T's raw form (for example a List&lt;Column&gt;
     * filled from a List&lt;Column&lt;JsonObject&gt;&gt;).
     */
    <R extends T> List<R> toList();

    /** Condition used by {@link #where}. */
    interface Predicate<T> {
        boolean apply(T value);
    }

    /** Mapping used by {@link #select}. */
    interface Selector<T, R> {
        R select(T value);
    }
}
