// Stand-in for Brigadier's ArgumentBuilder: a node of the command tree, with its children and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    protected abstract T getThis();

    /** Takes this node's part from the front of input: the rest of it, or null when it doesn't match. */
    protected abstract String consume(String input, Map<String, Object> arguments) throws CommandSyntaxException;

    /** Runs what input names below this node. */
    public int run(String input, CommandContext<S> context) throws CommandSyntaxException {
        if (input.isEmpty() && command != null) {
            return command.run(context);
        }
        for (ArgumentBuilder<S, ?> child : children) {
            String rest = input.isEmpty() ? null : child.consume(input, context.arguments);
            if (rest != null) {
                return child.run(rest, context);
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at '" + input + "'");
    }
}
