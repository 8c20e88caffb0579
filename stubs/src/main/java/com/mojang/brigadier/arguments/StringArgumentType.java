// Stand-in for Brigadier's StringArgumentType: a word, or a phrase in double quotes.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.ParsePosition;

public final class StringArgumentType implements ArgumentType<String> {

    private StringArgumentType() {}

    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** The text as it has to be typed: as it is when every character may stand unquoted, else quoted. */
    public static String escapeIfRequired(String text) {
        if (!text.isEmpty() && text.chars().allMatch(c -> isUnquotedChar((char) c))) return text;
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /**
     * An unquoted word holds only letters, digits and _ - . +; a quoted phrase may hold anything,
     * with \ escaping the next character.
     */
    @Override
    public String parse(String input, ParsePosition position) throws CommandSyntaxException {
        int i = position.getIndex();
        if (i < input.length() && input.charAt(i) == '"') {
            StringBuilder phrase = new StringBuilder();
            for (i++; i < input.length(); i++) {
                char c = input.charAt(i);
                if (c == '"') {
                    position.setIndex(i + 1);
                    return phrase.toString();
                }
                phrase.append(c == '\\' && i + 1 < input.length() ? input.charAt(++i) : c);
            }
            throw new CommandSyntaxException("Unclosed quoted string: " + input);
        }
        int start = i;
        while (i < input.length() && isUnquotedChar(input.charAt(i))) i++;
        if (i == start) throw new CommandSyntaxException("Expected a string at position " + start + ": " + input);
        position.setIndex(i);
        return input.substring(start, i);
    }

    private static boolean isUnquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
