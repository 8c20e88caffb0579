// Stand-in for Minecraft's SharedSuggestionProvider: completion helpers for command arguments.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {

    /** Keeps the candidates that start with what is typed, with or without their namespace. */
    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        candidates.filter(c -> c.startsWith(typed) || c.substring(c.indexOf(':') + 1).startsWith(typed))
                .forEach(builder::suggest);
        return builder.buildFuture();
    }
}
