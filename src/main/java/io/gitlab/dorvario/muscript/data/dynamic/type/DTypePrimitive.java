package io.gitlab.dorvario.muscript.data.dynamic.type;

/**
 * The language's primitive value types.
 */
public enum DTypePrimitive implements DType {
    /**
     * NULL is a value type here, not an absent type.
     */
    BOOL, NUMBER, STRING, NULL
}
