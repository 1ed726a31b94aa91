package io.gitlab.dorvario.muscript.data.dynamic.type;

import java.util.Set;

/**
 * A union: a value of any one of the element types.
 */
public record DTypeSum(Set<DType> elements) implements DType {
}
