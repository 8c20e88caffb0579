// Stand-in for Minecraft's PalettedContainer: a section's 4096 entries, kept as a plain array.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class PalettedContainer<T> {

    public interface CountConsumer<T> {
        void accept(T value, int count);
    }

    private final Object[] data = new Object[4096];

    public PalettedContainer(T fill) {
        Arrays.fill(data, fill);
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) data[index];
    }

    public void set(int index, T value) {
        data[index] = value;
    }

    /** Each distinct value present, once, with the number of entries holding it. */
    @SuppressWarnings("unchecked")
    public void count(CountConsumer<T> consumer) {
        Map<T, Integer> counts = new LinkedHashMap<>();
        for (Object value : data) counts.merge((T) value, 1, Integer::sum);
        counts.forEach(consumer::accept);
    }

    @SuppressWarnings("unchecked")
    public boolean maybeHas(Predicate<T> predicate) {
        for (Object value : data) {
            if (predicate.test((T) value)) return true;
        }
        return false;
    }
}
