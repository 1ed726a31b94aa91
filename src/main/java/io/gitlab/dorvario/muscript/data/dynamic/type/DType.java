package io.gitlab.dorvario.muscript.data.dynamic.type;

import java.util.List;
import java.util.Set;

/**
 * A type of the language's dynamic values.
 */
public interface DType {
    /**
     * The union of this type and {@code other}.
     */
    default DType or(DType other) {
        // A null other throws; x.or(x) holds one element.
        return new DTypeSum(Set.copyOf(List.of(this, other)));
    }
}
