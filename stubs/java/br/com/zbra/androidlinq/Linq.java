// Stand-in for the unserved br.com.zbra.androidlinq library, written from this app's callers.
package br.com.zbra.androidlinq;

import java.util.Collections;
import java.util.Map;

/** Entry point: wraps a collection, or a map (as its entries), in a lazy query Stream. */
public final class Linq {
    private Linq() {
    }

    public static <T> Stream<T> stream(Iterable<T> source) {
        return new IterableStream<>(source == null ? Collections.<T>emptyList() : source);
    }

    public static <K, V> Stream<Map.Entry<K, V>> stream(Map<K, V> source) {
        if (source == null) {
            return new IterableStream<>(Collections.<Map.Entry<K, V>>emptyList());
        }
        return new IterableStream<>(source.entrySet());
    }
}
