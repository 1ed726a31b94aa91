/*
 * Tests TypeMatcher.match, which takes a type and a list of argument types and reports whether
 * such a call fits. The fn helpers build callables with an unknown return type, either from bare
 * types or from Args. The cases cover argument count and position, unknown parameter lists,
 * overload sets, generic binding and widening, variadic parameters, structural matching of union,
 * intersection, list, object and callable arguments, and an unhandled parameter type.
 */
package io.gitlab.dorvario.muscript.data.dynamic.type;

import static io.gitlab.dorvario.muscript.data.dynamic.type.DTypePrimitive.NUMBER;
import static io.gitlab.dorvario.muscript.data.dynamic.type.DTypePrimitive.STRING;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TypeMatcherTest {
    /**
     * Every case shares this one generic, so fn(T, T) uses the same generic in both positions.
     */
    private static final DType T = new DTypeGeneric(0);

    private static DTypeCallable fn(DTypeCallable.Arg... params) {
        // The return type is null (unknown), so these cases turn only on parameters.
        return new DTypeCallable(List.of(params), null);
    }

    private static DTypeCallable fn(DType... params) {
        // Wraps each bare type as a non-variadic Arg and delegates to the Arg overload.
        return fn(Arrays.stream(params).map(p -> new DTypeCallable.Arg(p, false)).toArray(DTypeCallable.Arg[]::new));
    }

    private static DTypeCallable.Arg variadic(DType type) {
        return new DTypeCallable.Arg(type, true);
    }

    @Test
    void callsFitByNumberAndTypeOfArguments() {
        DType f = fn(NUMBER, STRING);
        assertTrue(TypeMatcher.match(f, List.of(NUMBER, STRING)));
        assertFalse(TypeMatcher.match(f, List.of(STRING, STRING)));
        assertFalse(TypeMatcher.match(f, List.of(NUMBER, STRING, NUMBER)));
        assertFalse(TypeMatcher.match(f, List.of(NUMBER)));
        // A null parameter list stands for unknown parameters and accepts these two arguments.
        assertTrue(TypeMatcher.match(new DTypeCallable(null, null), List.of(NUMBER, STRING)));
        // The intersection acts as a set of overloads, and fn(STRING) accepts the single STRING.
        assertTrue(TypeMatcher.match(new DTypeAnd(Set.of(fn(NUMBER), fn(STRING))), List.of(STRING)));
        // NUMBER is not callable, so even an empty call fails.
        assertFalse(TypeMatcher.match(NUMBER, List.of()));
    }

    @Test
    void genericsBindAndWiden() {
        assertTrue(TypeMatcher.match(fn(T, T), List.of(NUMBER, NUMBER)));
        // Different argument types still fit T, T: the binding widens instead of failing.
        assertTrue(TypeMatcher.match(fn(T, T), List.of(NUMBER, STRING)));
        DType lists = new DTypeSum(Set.of(new DTypeList(NUMBER), new DTypeList(STRING)));
        // A union of two list types is not accepted where one list<T> is expected.
        assertFalse(TypeMatcher.match(fn(new DTypeList(T)), List.of(lists)));
        // Each member of a union argument binds its own generic; both bindings are kept, in either order.
        DType u = new DTypeGeneric(1);
        DType f = fn(new DTypeSum(Set.of(new DTypeList(T), new DTypeObject(u))), new DTypeList(u));
        List<DType> members = List.of(new DTypeList(NUMBER), new DTypeObject(STRING));
        for (List<DType> order : List.of(members, members.reversed())) {
            // LinkedHashSet keeps insertion order, so each pass presents the union's members in a
            // different order.
            assertTrue(TypeMatcher.match(f, List.of(new DTypeSum(new LinkedHashSet<>(order)), lists)));
        }
    }

    @Test
    void variadicParametersTakeZeroOrMoreArguments() {
        DType numbers = fn(variadic(NUMBER));
        assertTrue(TypeMatcher.match(numbers, List.of()));
        assertTrue(TypeMatcher.match(numbers, List.of(NUMBER, NUMBER)));
        // The trailing STRING neither fits NUMBER nor has a parameter left.
        assertFalse(TypeMatcher.match(numbers, List.of(NUMBER, STRING)));
        DType numbersThenString = fn(variadic(NUMBER), new DTypeCallable.Arg(STRING, false));
        // The variadic takes both NUMBERs and leaves STRING for the last parameter.
        assertTrue(TypeMatcher.match(numbersThenString, List.of(NUMBER, NUMBER, STRING)));
    }

    @Test
    void argumentTypesMatchByStructure() {
        DType numberOrString = new DTypeSum(Set.of(NUMBER, STRING));
        assertTrue(TypeMatcher.match(fn(numberOrString), List.of(numberOrString)));
        // A union argument must fit as a whole, and its STRING member does not fit NUMBER.
        assertFalse(TypeMatcher.match(fn(NUMBER), List.of(numberOrString)));
        // An intersection containing NUMBER is accepted where NUMBER is expected.
        assertTrue(TypeMatcher.match(fn(NUMBER), List.of(new DTypeAnd(Set.of(NUMBER, STRING)))));
        assertTrue(TypeMatcher.match(fn(new DTypeList(NUMBER)), List.of(new DTypeList(NUMBER))));
        assertFalse(TypeMatcher.match(fn(new DTypeList(NUMBER)), List.of(new DTypeList(STRING))));
        assertFalse(TypeMatcher.match(fn(new DTypeObject(NUMBER)), List.of(new DTypeObject(STRING))));
        // Untyped object and untyped list still differ in kind.
        assertFalse(TypeMatcher.match(fn(new DTypeObject(null)), List.of(new DTypeList(null))));
        DType returnsNumber = new DTypeCallable(List.of(), NUMBER);
        assertTrue(TypeMatcher.match(fn(returnsNumber), List.of(returnsNumber)));
        // Callable arguments are compared by return type as well: STRING against NUMBER fails.
        assertFalse(TypeMatcher.match(fn(returnsNumber), List.of(new DTypeCallable(List.of(), STRING))));
    }

    @Test
    void unhandledParameterTypeIsRejected() {
        // An anonymous DType is a kind the matcher has no case for, so match throws.
        assertThrows(IllegalArgumentException.class, () -> TypeMatcher.match(fn(new DType() {}), List.of(NUMBER)));
    }
}
