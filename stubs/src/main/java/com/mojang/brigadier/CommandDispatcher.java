// Stand-in for Brigadier's CommandDispatcher: walks a typed line through the registered command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.text.ParsePosition;

public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>("", null, null, null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(input, context);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /** Suggestions for the last, partly typed word of the input. */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Brigadier's own method takes parse results and returns a future; this stub takes the raw
        // line and returns the suggestions directly.
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = start == 0 ? root : walk(input.substring(0, start - 1), context);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                if (child.getName().startsWith(builder.getRemaining())) builder.suggest(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                child.getCustomSuggestions().getSuggestions(context, builder).join();
            }
        }
        return builder.build();
    }

    /** Follows the input word by word from the root; a redirect goes on from its target. */
    private CommandNode<S> walk(String input, CommandContext<S> context) throws CommandSyntaxException {
        CommandNode<S> node = root;
        ParsePosition pos = new ParsePosition(0);
        while (pos.getIndex() < input.length()) {
            if (node != root) {
                if (input.charAt(pos.getIndex()) != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position "
                            + pos.getIndex() + ": " + input);
                }
                pos.setIndex(pos.getIndex() + 1);
            }
            CommandNode<S> next = next(node, input, pos, context);
            node = next.getRedirect() != null ? next.getRedirect() : next;
        }
        return node;
    }

    private CommandNode<S> next(CommandNode<S> node, String input, ParsePosition pos, CommandContext<S> context)
            throws CommandSyntaxException {
        int start = pos.getIndex();
        int end = input.indexOf(' ', start);
        String word = input.substring(start, end < 0 ? input.length() : end);
        // Children are tried in the order added and the first argument child wins without
        // backtracking, while Brigadier prefers a matching literal and tries the other argument
        // children.
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                if (child.getName().equals(word)) {
                    pos.setIndex(start + word.length());
                    return child;
                }
            } else {
                context.withArgument(child.getName(), child.getType().parse(input, pos));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + input);
    }
}
