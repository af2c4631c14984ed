/*
 * Merges several LiveData sources into one callback that receives the latest value of each. Every
 * combine method feeds the sources into an intermediate MediatorLiveData whose observers write
 * into a shared Object array and republish it. The array slots are then cast back to their types
 * for the callback. The static methods observe that intermediate with a lifecycle owner or
 * forever, while MediatorWrapper adds it as a source of a caller-supplied mediator, so nothing
 * flows until that mediator is itself observed. The WhenBothReady variants hold the callback back
 * until every source has emitted once.
 */
package com.elvelin.framework.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class LD {

    public interface OnDataReady4<T, V, X, Y> {
        void onGotData(@NonNull T t, @NonNull V v, @NonNull X x, @NonNull Y y);
    }

    public interface OnDataReady3<T, V, X> {
        void onGotData(@NonNull T t, @NonNull V v, @NonNull X x);
    }

    /**
     * Callback types for the combine methods; the parameters are nullable because a source may not
     * have emitted yet or may emit null.
     */
    public interface OnChanged7<T, V, X, Y, Z, W, U> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y, @Nullable Z z, @Nullable W w, @Nullable U u);
    }

    public interface OnChanged6<T, V, X, Y, Z, W> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y, @Nullable Z z, @Nullable W w);
    }

    public interface OnChanged5<T, V, X, Y, Z> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y, @Nullable Z z);
    }

    public interface OnChanged4<T, V, X, Y> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y);
    }

    public interface OnChanged3<T, V, X> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x);
    }

    public interface OnChanged2<T, V> {
        void onChanged(@Nullable T t, @Nullable V v);
    }

    /**
     * Attaches combined sources to the mediator it holds, whose own observers decide when values
     * flow, since MediatorLiveData only listens to its sources while it has an active observer.
     */
    public static class MediatorWrapper<W> {

        public MediatorLiveData<W> mediator;

        public MediatorWrapper(MediatorLiveData<W> mediator) {
            this.mediator = mediator;
        }

        public <T, V> MediatorLiveData combineTwo(
                LiveData<T> data1,
                LiveData<V> data2,
                final OnChanged2<T, V> changed
        ) {
            final MediatorLiveData tmp = new MediatorLiveData<>();
            // One array is shared by both observers and republished on every change, so each
            // emission carries the latest value of every source; a slot stays null until its
            // source emits.
            final Object[] block = new Object[2];
            tmp.addSource(data1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T v) {
                    block[0] = v;
                    // Setting the same array again still notifies, since LiveData does not compare
                    // the new value with the old one.
                    tmp.setValue(block);
                }

            });
            tmp.addSource(data2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    block[1] = v;
                    tmp.setValue(block);
                }
            });
            // The intermediate tmp becomes a source of the wrapped mediator, so tmp's own sources
            // are only listened to while the wrapped mediator is active.
            this.mediator.addSource(tmp, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] data) {
                    if (data != null) {
                        // Example: data1 emits "a" and then data2 emits 5; the callback runs first
                        // with ("a", null) and then with ("a", 5).
                        changed.onChanged((T) data[0], (V) data[1]);
                    }
                }
            });
            // Returns the intermediate mediator, not the wrapped one, so the caller gets the
            // merged array stream itself.
            return tmp;
        }

        public <T, V, X, Y> void combineFour(
                LiveData<T> data1,
                LiveData<V> data2,
                LiveData<X> data3,
                LiveData<Y> data4,
                final OnChanged4<T, V, X, Y> changed
        ) {
            // Four-source form of the same pattern; any slot whose source has not emitted yet
            // reaches the callback as null.
            final MediatorLiveData tmp = new MediatorLiveData<>();
            final Object[] block = new Object[4];
            tmp.addSource(data1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T v) {
                    block[0] = v;
                    tmp.setValue(block);
                }
            });
            tmp.addSource(data2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    block[1] = v;
                    tmp.setValue(block);
                }
            });
            tmp.addSource(data3, new Observer<X>() {
                @Override
                public void onChanged(@Nullable X v) {
                    block[2] = v;
                    tmp.setValue(block);
                }
            });
            tmp.addSource(data4, new Observer<Y>() {
                @Override
                public void onChanged(@Nullable Y v) {
                    block[3] = v;
                    tmp.setValue(block);
                }
            });
            this.mediator.addSource(tmp, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] data) {
                    if (data != null) {
                        // The unchecked casts hold because each slot is only written by the
                        // observer of the matching source.
                        changed.onChanged((T) data[0], (V) data[1], (X) data[2], (Y) data[3]);
                    }
                }
            });
        }

        public <T, V, X> void combineThree(
                LiveData<T> data1,
                LiveData<V> data2,
                LiveData<X> data3,
                final OnChanged3<T, V, X> changed
        ) {
            // Three-source form of combineFour, with the same shared array and null slots.
            final MediatorLiveData tmp = new MediatorLiveData<>();
            final Object[] block = new Object[3];
            tmp.addSource(data1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T v) {
                    block[0] = v;
                    tmp.setValue(block);
                }
            });
            tmp.addSource(data2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    block[1] = v;
                    tmp.setValue(block);
                }
            });
            tmp.addSource(data3, new Observer<X>() {
                @Override
                public void onChanged(@Nullable X v) {
                    block[2] = v;
                    tmp.setValue(block);
                }
            });
            this.mediator.addSource(tmp, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] data) {
                    if (data != null) {
                        changed.onChanged((T) data[0], (V) data[1], (X) data[2]);
                    }
                }
            });
        }

        public <T, V> void combineWhenBothReady(
                LiveData<T> data1,
                LiveData<V> data2,
                final OnChanged2<T, V> changed
        ) {
            final MediatorLiveData tmp = new MediatorLiveData<>();
            final Object[] block = new Object[2];
            // ready records that a source has emitted at least once, even if it emitted null,
            // which a null slot in block alone could not show.
            final boolean[] ready = new boolean[2];
            tmp.addSource(data1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T v) {
                    block[0] = v;
                    ready[0] = true;
                    tmp.setValue(block);
                }
            });
            tmp.addSource(data2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    block[1] = v;
                    ready[1] = true;
                    tmp.setValue(block);
                }
            });
            this.mediator.addSource(tmp, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] data) {
                    // Example: data1 emits "a" and the observer skips it because ready[1] is
                    // false; once data2 emits 5, the callback gets ("a", 5) and then every later
                    // change.
                    if (ready[0] && ready[1] && data != null) {
                        changed.onChanged((T) data[0], (V) data[1]);
                    }
                }
            });
        }

    }

    /**
     * Returns the merged mediator, whose value is the shared array of latest values.
     */
    public static <T, V> MediatorLiveData<Object[]> combineTwo(
            LiveData<T> data1,
            LiveData<V> data2,
            LifecycleOwner owner,
            final OnChanged2<T, V> changed
    ) {
        final MediatorLiveData<Object[]> merged = new MediatorLiveData<>();
        final Object[] block = new Object[2];
        merged.addSource(data1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T v) {
                block[0] = v;
                merged.setValue(block);
            }

        });
        merged.addSource(data2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                block[1] = v;
                merged.setValue(block);
            }
        });
        // A null owner selects observeForever, so the callback keeps running regardless of any
        // lifecycle.
        if (owner != null) {
            merged.observe(owner, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] data) {
                    if (data != null) {
                        changed.onChanged((T) data[0], (V) data[1]);
                    }
                }
            });
        } else {
            merged.observeForever(new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] data) {
                    if (data != null) {
                        changed.onChanged((T) data[0], (V) data[1]);
                    }
                }
            });
        }
        return merged;
    }

    /**
     * Three-source form of combineTwo with the same owner handling.
     */
    public static <T, V, X> MediatorLiveData<Object[]> combineThree(
            LiveData<T> data1,
            LiveData<V> data2,
            LiveData<X> data3,
            LifecycleOwner owner,
            final OnChanged3<T, V, X> changed
    ) {
        final MediatorLiveData merged = new MediatorLiveData<>();
        final Object[] block = new Object[3];
        merged.addSource(data1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T v) {
                block[0] = v;
                merged.setValue(block);
            }
        });
        merged.addSource(data2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                block[1] = v;
                merged.setValue(block);
            }
        });
        merged.addSource(data3, new Observer<X>() {
            @Override
            public void onChanged(@Nullable X v) {
                block[2] = v;
                merged.setValue(block);
            }
        });
        if (owner != null) {
            merged.observe(owner, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] data) {
                    if (data != null) {
                        changed.onChanged((T) data[0], (V) data[1], (X) data[2]);
                    }
                }
            });
        } else {
            merged.observeForever(new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] data) {
                    if (data != null) {
                        changed.onChanged((T) data[0], (V) data[1], (X) data[2]);
                    }
                }
            });
        }
        return merged;
    }

    /**
     * Unlike combineTwo and combineThree, owner is required here because the merged mediator is
     * always observed with it and nothing is returned.
     */
    public static <T, V> void combineWhenBothReady(
            LiveData<T> data1,
            LiveData<V> data2,
            LifecycleOwner owner,
            final OnChanged2<T, V> changed
    ) {
        final MediatorLiveData merged = new MediatorLiveData<>();
        final Object[] block = new Object[2];
        final boolean[] ready = new boolean[2];
        merged.addSource(data1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T v) {
                block[0] = v;
                // ready is set before publishing, so the observer below already counts this source
                // on this very change.
                ready[0] = true;
                merged.setValue(block);
            }
        });
        merged.addSource(data2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                block[1] = v;
                ready[1] = true;
                merged.setValue(block);
            }
        });
        // Both sources are listened to only while owner is at least started, because
        // LiveData.observe only delivers to active owners.
        merged.observe(owner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] data) {
                if (ready[0] && ready[1] && data != null) {
                    changed.onChanged((T) data[0], (V) data[1]);
                }
            }
        });
    }

    /**
     * Wraps an existing mediator so the MediatorWrapper methods can attach combined sources to it.
     */
    public static <T> MediatorWrapper wrap(MediatorLiveData<T> mediator) {
        return new MediatorWrapper<>(mediator);
    }
}
