// Stand-in for Brigadier's DoubleArgumentType: a decimal number no smaller than its minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;

    private DoubleArgumentType(double minimum) {
        this.minimum = minimum;
    }

    public static DoubleArgumentType doubleArg(double min) {
        return new DoubleArgumentType(min);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    /**
     * Parses a whole String and checks only a minimum; Brigadier reads a StringReader and supports
     * a maximum.
     */
    @Override
    public Double parse(String text) throws CommandSyntaxException {
        if (!text.matches("-?[0-9]*\\.?[0-9]+")) {
            throw new CommandSyntaxException("Expected a number, found '" + text + "'");
        }
        double value = Double.parseDouble(text);
        if (value < minimum) {
            throw new CommandSyntaxException("Number must not be less than " + minimum + ", found " + value);
        }
        return value;
    }
}
