package io.gitlab.dorvario.muscript.data.dynamic.type;

import org.jspecify.annotations.Nullable;

/**
 * An object with string keys and values of an element type; a null {@code type} means any.
 */
public record DTypeObject(@Nullable DType type) implements DType {
}
