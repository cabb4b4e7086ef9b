// Stand-in for the unserved br.com.zbra.androidlinq library, written from this app's callers.
package br.com.zbra.androidlinq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Lazy Stream implementation built on Iterables; each terminal call re-reads the source. */
final class IterableStream<T> implements Stream<T> {
    private final Iterable<T> source;

    IterableStream(Iterable<T> source) {
        this.source = source;
    }

    @Override
    public Iterator<T> iterator() {
        return source.iterator();
    }

    @Override
    public Stream<T> where(final Predicate<T> predicate) {
        final Iterable<T> upstream = source;
        return new IterableStream<>(() -> new Iterator<T>() {
            private final Iterator<T> it = upstream.iterator();
            private T next;
            private boolean ready;

            @Override
            public boolean hasNext() {
                while (!ready && it.hasNext()) {
                    T candidate = it.next();
                    if (predicate.apply(candidate)) {
                        next = candidate;
                        ready = true;
                    }
                }
                return ready;
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                ready = false;
                T value = next;
                next = null;
                return value;
            }
        });
    }

    @Override
    public <R> Stream<R> select(final Selector<T, R> selector) {
        final Iterable<T> upstream = source;
        return new IterableStream<>(() -> new Iterator<R>() {
            private final Iterator<T> it = upstream.iterator();

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public R next() {
                return selector.select(it.next());
            }
        });
    }

    @Override
    public Stream<T> take(final int count) {
        final Iterable<T> upstream = source;
        return new IterableStream<>(() -> new Iterator<T>() {
            private final Iterator<T> it = upstream.iterator();
            private int taken;

            @Override
            public boolean hasNext() {
                return taken < count && it.hasNext();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                taken++;
                return it.next();
            }
        });
    }

    @Override
    public T first() {
        Iterator<T> it = source.iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException("The sequence contains no elements");
        }
        return it.next();
    }

    @Override
    public T firstOrNull() {
        Iterator<T> it = source.iterator();
        return it.hasNext() ? it.next() : null;
    }

    @Override
    public boolean any() {
        return source.iterator().hasNext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R extends T> List<R> toList() {
        List<T> list = new ArrayList<>();
        for (T value : source) {
            list.add(value);
        }
        // Every element is a T; R only differs from T by the caller's (raw) view of the type.
        return (List<R>) list;
    }
}
