package io.gitlab.dorvario.muscript.data.dynamic.type;

import org.jspecify.annotations.Nullable;

/**
 * A list of an element type; a null {@code type} means any.
 */
public record DTypeList(@Nullable DType type) implements DType {
}
