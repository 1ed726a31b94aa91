/**
 * Types in this package are non-null unless marked nullable.
 */
@NullMarked
package io.gitlab.dorvario.muscript.optimizer;

import org.jspecify.annotations.NullMarked;
