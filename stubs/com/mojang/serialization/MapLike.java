// Working replacement for Mojang's com.mojang.serialization.MapLike: read access to a map-shaped input by string key.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface MapLike<T> {
    /** The value under the key, or null when absent. */
    T get(String key);

    /**
     * Keys are strings here, not T.
     */
    Stream<Map.Entry<String, T>> entries();

    static <T> MapLike<T> forMap(Map<String, T> map) {
        return new MapLike<>() {
            @Override
            public T get(String key) {
                return map.get(key);
            }

            @Override
            public Stream<Map.Entry<String, T>> entries() {
                return map.entrySet().stream();
            }

            @Override
            public String toString() {
                return "MapLike" + map;
            }
        };
    }
}
