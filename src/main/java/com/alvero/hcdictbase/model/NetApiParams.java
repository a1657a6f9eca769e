package com.alvero.hcdictbase.model;

import java.util.Arrays;
import java.util.Objects;

/**
 * A cloud function's name with the arguments that tell its results apart; the key of their cache.
 */
public class NetApiParams {
    public final String name;
    public final Object[] args;

    private NetApiParams(String name, Object[] args) {
        this.name = name;
        this.args = args;
    }

    public static NetApiParams create(String name, Object... args) {
        return new NetApiParams(name, args);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NetApiParams && Objects.equals(name, ((NetApiParams) o).name)
                && Arrays.equals(args, ((NetApiParams) o).args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, Arrays.hashCode(args));
    }
}
