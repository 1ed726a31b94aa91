package io.gitlab.dorvario.muscript.data.dynamic.type;

/**
 * A generic parameter, by its index.
 */
public record DTypeGeneric(int index) implements DType {
}
