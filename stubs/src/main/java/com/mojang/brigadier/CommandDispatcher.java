// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    /** Parses the line (without its slash) and runs the command it names; nothing runs when it fails. */
    public int execute(String input, S source) throws CommandSyntaxException {
        return root.run(input, new CommandContext<>(source));
    }
}
