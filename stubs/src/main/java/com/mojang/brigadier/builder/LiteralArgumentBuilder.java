// Stand-in for Brigadier's LiteralArgumentBuilder: matches one fixed word.
package com.mojang.brigadier.builder;

import java.util.Map;

public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /**
     * Unlike Brigadier, where the built literal node does the matching, this stub matches input in
     * the builder itself.
     */
    @Override
    protected String consume(String input, Map<String, Object> arguments) {
        if (input.equals(literal)) {
            return "";
        }
        return input.startsWith(literal + " ") ? input.substring(literal.length() + 1) : null;
    }
}
