// Stand-in for Brigadier's RequiredArgumentBuilder: a named argument parsed by its type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public final class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    protected String consume(String input, Map<String, Object> arguments) throws CommandSyntaxException {
        int space = input.indexOf(' ');
        // Non-greedy arguments end at the first space here, whereas Brigadier lets the argument
        // type read as far as it parses.
        int end = type.greedy() || space < 0 ? input.length() : space;
        arguments.put(name, type.parse(input.substring(0, end)));
        return end == input.length() ? "" : input.substring(end + 1);
    }
}
