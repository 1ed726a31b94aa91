/**
 * Types in this package are non-null unless marked nullable.
 */
@NullMarked
package io.gitlab.dorvario.muscript.data.dynamic.type;

import org.jspecify.annotations.NullMarked;
