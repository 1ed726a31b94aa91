/**
 * Types in this package are non-null unless marked nullable.
 */
@NullMarked
package io.gitlab.dorvario.muscript.parser.lexer;

import org.jspecify.annotations.NullMarked;
