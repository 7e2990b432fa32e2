// Stand-in for DataFixerUpper's DataResult: a value, or the error that kept it from being made.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Holds a value or an error, never a partial result, so resultOrPartial on error returns empty,
 * unlike DataFixerUpper.
 */
public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    static <R> DataResult<R> of(Supplier<R> work) {
        try {
            return new DataResult<>(work.get(), null);
        } catch (RuntimeException e) {
            return new DataResult<>(null, String.valueOf(e.getMessage()));
        }
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return result;
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(result) : Optional.empty();
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
        }
        return result();
    }
}
