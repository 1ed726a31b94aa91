package io.gitlab.dorvario.muscript.data.dynamic.type;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * A function type; a null {@code from} means unknown parameters, a null {@code to} an unknown return type.
 */
public record DTypeCallable(@Nullable List<Arg> from, @Nullable DType to) implements DType {
    /**
     * A declared parameter; a null {@code type} means untyped, a variadic one takes zero or more arguments.
     */
    public record Arg(@Nullable DType type, boolean variadic) {
    }
}
