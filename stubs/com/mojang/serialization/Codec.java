// Working replacement for Mojang's com.mojang.serialization.Codec: decodes from and encodes to any DynamicOps format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Here decode yields the value alone, whereas DataFixerUpper's Codec.decode yields a Pair of the
 * value and the remaining input. This stub also has only a few primitive codecs and combinators.
 */
public interface Codec<A> {

    <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input);
    }

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Boolean> decode(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }

        @Override
        public String toString() {
            return "Bool";
        }
    };
    Codec<Integer> INT = numeric("Int", Number::intValue);
    Codec<Float> FLOAT = numeric("Float", Number::floatValue);
    Codec<Double> DOUBLE = numeric("Double", Number::doubleValue);
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<String> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }

        @Override
        public String toString() {
            return "String";
        }
    };

    private static <N extends Number> Codec<N> numeric(String name, Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<N> decode(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) {
                return DataResult.success(ops.createNumeric(value));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<T> items = stream.collect(Collectors.toList());
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        DataResult<A> r = element.decode(ops, items.get(i));
                        int index = i;
                        r.result().ifPresent(out::add);
                        r.error().ifPresent(err -> errors.add(path("[" + index + "]", err.message())));
                    }
                    List<A> result = Collections.unmodifiableList(out);
                    return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                for (int i = 0; i < value.size(); i++) {
                    DataResult<T> r = element.encodeStart(ops, value.get(i));
                    int index = i;
                    if (r.isError()) return DataResult.error(() -> path("[" + index + "]", r.error().get().message()));
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public String toString() {
                return "ListCodec[" + element + "]";
            }
        };
    }

    /** A required field: a missing key fails with "No key <name>". */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                // DataFixerUpper's field decoder also names the input map ("No key <name> in
                // <map>"); here only the name appears.
                if (value == null) return DataResult.error(() -> "No key " + name);
                // Putting the field name in front of errors is added by this stub;
                // DataFixerUpper's messages carry no such path.
                return codec.decode(ops, value).mapError(m -> path(name, m));
            }

            @Override
            public <T> DataResult<Void> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                DataResult<T> r = codec.encodeStart(ops, value);
                if (r.isError()) return DataResult.error(() -> path(name, r.error().get().message()));
                out.put(name, r.getOrThrow());
                return DataResult.success(null);
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + codec + "]";
            }
        };
    }

    /** An optional field: absent reads as empty; present but invalid still fails. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return codec.decode(ops, value).map(Optional::of).mapError(m -> path(name, m));
            }

            @Override
            public <T> DataResult<Void> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                if (value.isEmpty()) return DataResult.success(null);
                DataResult<T> r = codec.encodeStart(ops, value.get());
                if (r.isError()) return DataResult.error(() -> path(name, r.error().get().message()));
                out.put(name, r.getOrThrow());
                return DataResult.success(null);
            }

            @Override
            public String toString() {
                return "OptionalField[" + name + ": " + codec + "]";
            }
        };
    }

    /** An optional field with a default; the default is not written back out. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /**
     * Prefixes an error with where it happened, joining nested places into one path:
     * "camera" + "[2]: time: Not a number" gives "camera[2].time: Not a number".
     */
    private static String path(String where, String message) {
        StringBuilder out = new StringBuilder();
        for (String part : message.split("; ")) {
            if (out.length() > 0) out.append("; ");
            if (Pattern.compile("[A-Za-z0-9_\\[\\]$.-]+: ").matcher(part).lookingAt()) {
                out.append(where).append(part.startsWith("[") ? "" : ".").append(part);
            } else {
                out.append(where).append(": ").append(part);
            }
        }
        return out.toString();
    }
}
