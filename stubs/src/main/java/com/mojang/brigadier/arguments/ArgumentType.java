// Stand-in for Brigadier's ArgumentType: parses one argument from the input at a position.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.ParsePosition;

public interface ArgumentType<T> {
    /** Reads the argument that starts at the position and moves the position past it. */
    T parse(String input, ParsePosition position) throws CommandSyntaxException;
}
