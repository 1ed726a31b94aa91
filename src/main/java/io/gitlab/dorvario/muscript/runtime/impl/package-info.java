/**
 * Types in this package are non-null unless marked nullable.
 */
@NullMarked
package io.gitlab.dorvario.muscript.runtime.impl;

import org.jspecify.annotations.NullMarked;
