package io.gitlab.dorvario.muscript.data.dynamic.type;

import java.util.Set;

/**
 * An intersection: a value of all the element types at once; of callables, a set of overloads.
 */
public record DTypeAnd(Set<DType> elements) implements DType {
}
