/*
 * Decides whether a list of argument types can be passed to a callable type, binding generic
 * placeholders by index along the way. The public entry points unwrap an overload set (an And of
 * alternatives) or a callable, then hand its declared parameter list to a backtracking matcher
 * that walks parameters and arguments in step. Each argument is compared with its parameter by a
 * structural match that returns a definite match, a failure, or a set of alternative generic
 * bindings. Each binding set is tried on the rest of the list in a forked, immutable scope, so one
 * branch never sees another's bindings.
 */
package io.gitlab.dorvario.muscript.data.dynamic.type;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;

public class TypeMatcher {
    /**
     * True when any alternative of an And accepts the arguments, so an empty And gives false; a
     * type that is neither an And nor a callable accepts nothing.
     */
    public static boolean match(DType fn, List<DType> args) {
        if (fn instanceof DTypeAnd(Set<DType> elements)) {
            for (DType element : elements) {
                if (match(element, args)) return true;
            }
            return false;
        }
        if (fn instanceof DTypeCallable callable) {
            return match(callable, args);
        }
        return false;
    }

    public static boolean match(DTypeCallable fn, List<DType> args) {
        // A callable with no declared parameter list accepts any arguments, including none.
        return fn.from() == null || match(fn.from(), args);
    }

    public static boolean match(List<DTypeCallable.Arg> declared, List<DType> provided) {
        return match(declared, provided, new MatchScope());
    }

    private static boolean match(List<DTypeCallable.Arg> declared, List<DType> provided, MatchScope scope) {
        // With no parameters left, only an empty argument list matches. With no arguments left,
        // every remaining parameter must be variadic, since each of those may take zero values.
        if (declared.isEmpty()) return provided.isEmpty();
        if (provided.isEmpty()) {
            return declared.stream().allMatch(DTypeCallable.Arg::variadic);
        }
        // A single argument match may yield several possible hydrations; the rest is tried with each of them
        if (!declared.getFirst().variadic()) {
            DType declaredType = declared.getFirst().type();
            DType providedType = provided.getFirst();
            declared = declared.subList(1, declared.size());
            provided = provided.subList(1, provided.size());
            // A parameter with no type accepts any argument and binds nothing.
            if (declaredType == null) return match(declared, provided, scope);
            Result r = match(declaredType, providedType, scope);
            if (r == Result.MATCH) return match(declared, provided, scope);
            else if (r == Result.FAILED) return false;
            for (var hydration : ((Result.PossibleMatch) r).possibleHydrations()) {
                if (match(declared, provided, scope.fork(hydration))) return true;
            }
            return false;
        }
        // A variadic parameter takes zero or more leading arguments. Each turn of the loop first
        // tries the remaining parameters on what is left, and only then consumes one more argument
        // with the variadic type.
        DType variadicType = declared.getFirst().type();
        List<DTypeCallable.Arg> nextDeclared = declared.subList(1, declared.size());
        while (!provided.isEmpty()) {
            if (match(nextDeclared, provided, scope)) return true;
            DType providedType = provided.getFirst();
            provided = provided.subList(1, provided.size());
            if (variadicType == null) continue;
            Result r = match(variadicType, providedType, scope);
            // Returning false here is final, because skipping the variadic at this point was
            // already tried at the top of this turn.
            if (r == Result.FAILED) {
                return false;
            } else if (r == Result.MATCH) continue;
            for (var hydration : ((Result.PossibleMatch) r).possibleHydrations()) {
                // The recursion keeps the variadic parameter in place, so it can consume further
                // arguments under the new binding.
                if (match(declared, provided, scope.fork(hydration))) return true;
            }
            return false;
        }
        // Every argument is consumed, so the remaining parameters must all be variadic.
        return match(nextDeclared, provided, scope);
    }

    /**
     * Compares one declared type with one provided type, and the order of checks matters. A
     * generic is resolved before anything is unwrapped, so it binds to a whole provided Sum or
     * And. Provided Sums and Ands are split before the declared side's shape is looked at. A null
     * declared type that reaches the end throws IllegalArgumentException.
     */
    private static Result match(@Nullable DType declared, @Nullable DType provided, MatchScope scope) {
        if (declared instanceof DTypeGeneric(int index)) {
            if (scope.hydrations.containsKey(index)) {
                Result r = match(scope.hydrations.get(index), provided, scope);
                if (r == Result.FAILED) {
                    // A provided type that does not fit the existing binding does not fail
                    // outright; it proposes widening the binding. For example, index 0 bound to A
                    // meeting B proposes 0 bound to A.or(B).
                    if (provided != null) return new Result.PossibleMatch(Set.of(Map.of(index, scope.hydrations.get(index).or(provided))));
                    else return Result.MATCH;
                }
                return r;
            } else {
                // An unbound generic binds to the provided type. A null provided type yields one
                // empty binding set, which matches without binding anything.
                return new Result.PossibleMatch(provided == null ? Set.of(Map.of()) : Set.of(Map.of(index, provided)));
            }
        }
        // Every member of a provided Sum must fit the declared type, so the results are combined
        // with and, starting from MATCH.
        if (provided instanceof DTypeSum(Set<DType> elements)) {
            Result currentResult = Result.MATCH;
            for (DType element : elements) {
                currentResult = currentResult.and(match(declared, element, scope), scope);
            }
            return currentResult;
        }
        // A provided And fits when any one of its members fits. A declared And is excluded here so
        // that it is handled member by member further down.
        if (provided instanceof DTypeAnd(Set<DType> elements) && !(declared instanceof DTypeAnd)) {
            Result currentResult = Result.FAILED;
            for (DType element : elements) {
                currentResult = currentResult.or(match(declared, element, scope), scope);
            }
            return currentResult;
        }
        if (declared instanceof DTypeCallable(List<DTypeCallable.Arg> declaredFrom, DType declaredTo)) {
            if (provided instanceof DTypeCallable(List<DTypeCallable.Arg> providedFrom, DType providedTo)) {
                // Only return types are compared. A provided callable without a parameter list, or
                // a missing return type on either side, matches outright.
                if (declaredFrom != null && providedFrom == null) return Result.MATCH;
                if (declaredTo == null) return Result.MATCH;
                if (providedTo == null) return Result.MATCH;
                return match(declaredTo, providedTo, scope);
            }
            return Result.FAILED;
        }
        if (declared instanceof DTypeList(@Nullable DType declaredType)) {
            if (provided instanceof DTypeList(@Nullable DType providedType)) {
                // A list with no declared element type accepts any list.
                if (declaredType == null) return Result.MATCH;
                return match(declaredType, providedType, scope);
            }
            return Result.FAILED;
        }
        if (declared instanceof DTypeObject(@Nullable DType declaredType)) {
            if (provided instanceof DTypeObject(@Nullable DType providedType)) {
                // The same rule as for lists applies: a missing declared value type accepts any
                // object type.
                if (declaredType == null) return Result.MATCH;
                return match(declaredType, providedType, scope);
            }
            return Result.FAILED;
        }
        if (declared instanceof DTypePrimitive declaredPrimitive) {
            if (provided instanceof DTypePrimitive providedPrimitive) {
                // Primitives match only when both sides are the same instance.
                return declaredPrimitive == providedPrimitive ? Result.MATCH : Result.FAILED;
            }
            return Result.FAILED;
        }
        // A declared Sum is satisfied by any one member, so results are or'ed starting from
        // FAILED. A declared And below needs every member, so its results are and'ed starting from
        // MATCH.
        if (declared instanceof DTypeSum(Set<DType> elements)) {
            Result currentResult = Result.FAILED;
            for (DType element : elements) {
                currentResult = currentResult.or(match(element, provided, scope), scope);
            }
            return currentResult;
        }
        if (declared instanceof DTypeAnd(Set<DType> elements)) {
            Result currentResult = Result.MATCH;
            for (DType element : elements) {
                currentResult = currentResult.and(match(element, provided, scope), scope);
            }
            return currentResult;
        }
        throw new IllegalArgumentException("Unexpected DType implementation: " + (declared == null ? null : declared.getClass()));
    }

    /**
     * An immutable map from generic index to its bound type. fork layers new bindings over a copy,
     * so sibling branches keep separate scopes, and the added bindings win on shared indices.
     */
    private record MatchScope(Map<Integer, DType> hydrations) {
        public MatchScope() {
            this(Map.of());
        }

        public MatchScope fork(Map<Integer, DType> additional) {
            Map<Integer, DType> fork = new LinkedHashMap<>(hydrations);
            fork.putAll(additional);
            return new MatchScope(Map.copyOf(fork));
        }
    }

    /**
     * The outcome of one type comparison: FAILED, MATCH, or a PossibleMatch that lists alternative
     * binding sets. When either side is a PossibleMatch, and and or on the constants defer to it,
     * which keeps combining symmetric.
     */
    private sealed interface Result {
        default Result and(Result other, MatchScope scope) {
            if (other instanceof PossibleMatch pm) return pm.and(this, scope);
            else if (other == FAILED) return FAILED;
            else if (other == MATCH) return this;
            throw new IllegalArgumentException("Unexpected Result implementation");
        }
        default Result or(Result other, MatchScope scope) {
            if (other instanceof PossibleMatch pm) return pm.or(this, scope);
            else if (other == FAILED) return this;
            else if (other == MATCH) return MATCH;
            throw new IllegalArgumentException("Unexpected Result implementation");
        }

        Const FAILED = Const.FAILED;
        Const MATCH = Const.MATCH;

        enum Const implements Result {
            FAILED, MATCH;
        }
        record PossibleMatch(Set<Map<Integer, DType>> possibleHydrations) implements Result {
            @Override
            public Result and(Result result, MatchScope scope) {
                if (result == Result.FAILED) return Result.FAILED;
                if (result == Result.MATCH) return this;
                // Builds the cross product of the two binding sets. A pair survives only when
                // every index bound on both sides has bound types that match each other outright.
                // For example, {0: A} and {0: A, 1: B} give {0: A, 1: B}, while a pair whose
                // shared index gives FAILED is dropped.
                Set<Map<Integer, DType>> merged = ((PossibleMatch) result).possibleHydrations.stream()
                    .flatMap(left -> possibleHydrations.stream()
                        .filter(right -> Stream.concat(
                            left.keySet().stream(),
                                right.keySet().stream()
                        ).filter(left::containsKey).filter(right::containsKey).allMatch(s -> {
                            Result r = TypeMatcher.match(left.get(s), right.get(s), scope);
                            if (r == FAILED) return false;
                            if (r == MATCH) return true;
                            // A PossibleMatch between two bound types is not merged; it throws.
                            throw new IllegalArgumentException("Unexpected post-match Result implementation");
                        }))
                        // A consistent pair merges into one binding set that keeps both sides' bindings.
                        .map(right -> new MatchScope(left).fork(right).hydrations())
                    )
                    .collect(Collectors.toCollection(LinkedHashSet::new));
                // If no consistent pair is left, the conjunction fails.
                if (merged.isEmpty()) return Result.FAILED;
                return new PossibleMatch(merged);
            }

            @Override
            public Result or(Result other, MatchScope scope) {
                if (other == Result.FAILED) return this;
                // or forms a union of alternatives, and a plain MATCH adds the empty binding set,
                // meaning a match that binds nothing. The LinkedHashSet drops duplicate sets and
                // keeps insertion order, so earlier alternatives are tried first.
                Stream<Map<Integer, DType>> others = other == Result.MATCH ? Stream.of(Map.of())
                    : ((PossibleMatch) other).possibleHydrations.stream();
                return new PossibleMatch(Stream.concat(possibleHydrations.stream(), others)
                    .collect(Collectors.toCollection(LinkedHashSet::new)));
            }
        }
    }
}
