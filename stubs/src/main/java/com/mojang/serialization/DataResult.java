// Stand-in for Mojang DataFixerUpper's DataResult: a success value or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * No Lifecycle rides along on either branch in this stub, unlike DataFixerUpper's DataResult,
 * which tags successes and errors with one and offers lifecycle() and setLifecycle().
 */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R value) { return new Success<>(value); }
    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }
    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.ofNullable(partial)); }

    Optional<R> result();
    Optional<R> resultOrPartial();
    Optional<Error<R>> error();
    <U> DataResult<U> map(Function<? super R, ? extends U> f);
    <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f);
    DataResult<R> mapError(UnaryOperator<String> f);

    default boolean isSuccess() { return this instanceof Success; }
    default boolean isError() { return this instanceof Error; }
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return resultOrPartial();
    }
    default DataResult<R> ifSuccess(Consumer<? super R> action) { result().ifPresent(action); return this; }
    default DataResult<R> ifError(Consumer<? super Error<R>> action) { error().ifPresent(action); return this; }
    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Success<R> s) return s.value();
        throw exception.apply(((Error<R>) this).message());
    }

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() { return Optional.ofNullable(value); }
        public Optional<R> resultOrPartial() { return result(); }
        public Optional<Error<R>> error() { return Optional.empty(); }
        public <U> DataResult<U> map(Function<? super R, ? extends U> f) { return new Success<>(f.apply(value)); }
        public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) { return f.apply(value); }
        public DataResult<R> mapError(UnaryOperator<String> f) { return this; }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        public Optional<R> result() { return Optional.empty(); }
        public Optional<R> resultOrPartial() { return partialValue; }
        public Optional<Error<R>> error() { return Optional.of(this); }
        public <U> DataResult<U> map(Function<? super R, ? extends U> f) { return new Error<>(messageSupplier, partialValue.map(f)); }
        public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
            if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty());
            DataResult<U> next = f.apply(partialValue.get());
            return next instanceof Error<U> e
                    ? new Error<>(() -> message() + "; " + e.message(), e.partialValue())
                    : new Error<>(messageSupplier, next.result());
        }
        public DataResult<R> mapError(UnaryOperator<String> f) { return new Error<>(() -> f.apply(message()), partialValue); }
        @Override public String toString() { return "DataResult.Error[" + message() + "]"; }
    }
}
