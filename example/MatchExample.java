/*
 * Builds three function types (a fixed two-parameter one, a generic one over list<T> and T, and a
 * variadic number one) and prints, for each of six argument lists, whether TypeMatcher.match
 * accepts that call. show joins a label with the boolean result.
 */
import static io.gitlab.dorvario.muscript.data.dynamic.type.DTypePrimitive.NUMBER;
import static io.gitlab.dorvario.muscript.data.dynamic.type.DTypePrimitive.STRING;

import java.util.List;

import io.gitlab.dorvario.muscript.data.dynamic.type.DType;
import io.gitlab.dorvario.muscript.data.dynamic.type.DTypeCallable;
import io.gitlab.dorvario.muscript.data.dynamic.type.DTypeCallable.Arg;
import io.gitlab.dorvario.muscript.data.dynamic.type.DTypeGeneric;
import io.gitlab.dorvario.muscript.data.dynamic.type.DTypeList;
import io.gitlab.dorvario.muscript.data.dynamic.type.TypeMatcher;

/**
 * Prints whether a few calls fit a few function types.
 */
public class MatchExample {
    public static void main(String[] args) {
        // Generic index 0 serves as T; append uses this one value in both parameters and in its
        // return type.
        DType t = new DTypeGeneric(0);
        // (string, number) -> string
        DType repeat = new DTypeCallable(List.of(new Arg(STRING, false), new Arg(NUMBER, false)), STRING);
        // (list<T>, T) -> list<T>
        DType append = new DTypeCallable(List.of(new Arg(new DTypeList(t), false), new Arg(t, false)), new DTypeList(t));
        // (number...) -> number
        DType sum = new DTypeCallable(List.of(new Arg(NUMBER, true)), NUMBER);

        show("repeat(string, number)", repeat, STRING, NUMBER);
        // repeat's two parameters are both non-variadic, so this call leaves one unfilled.
        show("repeat(string)", repeat, STRING);
        show("append(list<number>, number)", append, new DTypeList(NUMBER), NUMBER);
        // A variadic parameter takes zero or more arguments, so an empty call can still fit sum.
        show("sum()", sum);
        show("sum(number, number, number)", sum, NUMBER, NUMBER, NUMBER);
        show("sum(number, string)", sum, NUMBER, STRING);
    }

    private static void show(String call, DType fn, DType... argTypes) {
        // List.of rejects null elements, so every argument type passed here must be non-null.
        System.out.println(call + ": " + TypeMatcher.match(fn, List.of(argTypes)));
    }
}
