/*
 * Registers a /damageblockswap command, plus a /dbs alias redirecting to it, that reads
 * SwapTracker's current mapping. list prints every original block whose appearance has changed,
 * sorted by ID, with display names and IDs. lookup takes a block ID, tab-completed from the
 * registry, and reports what that block now looks like and which original block now appears as it.
 * Replies go only to the command source, and the return value serves as the command result.
 */
package com.example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** /damageblockswap (alias /dbs) list | lookup <block> */
public final class SwapCommand {

    private SwapCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // register returns the built root node, which the alias needs as its redirect target; /dbs
        // list and /dbs lookup then reach the same handlers.
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(
                Commands.literal("damageblockswap")
                        .then(Commands.literal("list")
                                .executes(SwapCommand::runList))
                        .then(Commands.literal("lookup")
                                .then(Commands.argument("block", StringArgumentType.string())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                                BuiltInRegistries.BLOCK.keySet().stream().map(id -> StringArgumentType.escapeIfRequired(id.toString())), builder))
                                        .executes(ctx -> runLookup(ctx, StringArgumentType.getString(ctx, "block")))))
        );
        dispatcher.register(Commands.literal("dbs").redirect(root));
    }

    private static int runList(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        Map<Block, Block> changes = SwapTracker.allChanges();
        if (changes.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No blocks have been swapped yet."), false);
            // A result of 0 signals that there was nothing to list.
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Swapped block types (" + changes.size() + "):"), false);
        changes.forEach((original, current) -> source.sendSuccess(() -> original.getName()
                .append(Component.literal(" → "))
                .append(current.getName())
                .append(Component.literal("  [" + idOf(original) + " → " + idOf(current) + "]")), false));
        // The command result is the number of changed block types.
        return changes.size();
    }

    private static int runLookup(CommandContext<CommandSourceStack> ctx, String input) {
        CommandSourceStack source = ctx.getSource();
        // tryParse returns null for malformed input, and an ID without a namespace gets the
        // minecraft namespace.
        Identifier id = Identifier.tryParse(input);
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        if (block == null) {
            source.sendFailure(Component.literal("Unknown block: " + input));
            return 0;
        }

        Block nowLooksLike = SwapTracker.currentAppearanceOf(block);
        Block wasOriginally = SwapTracker.originalOf(block);

        // Identity comparison is enough because each block type is a single registered instance.
        if (nowLooksLike == block) {
            source.sendSuccess(() -> block.getName().append(Component.literal(" has not been swapped — it still looks the same.")), false);
        } else {
            source.sendSuccess(() -> block.getName()
                    .append(Component.literal(" now looks like ")).append(nowLooksLike.getName())
                    .append(Component.literal(" — look for that to find it.")), false);
        }
        // Example: after one swap of stone with dirt, looking up stone reports that it now looks
        // like dirt, and that blocks now looking like stone were originally dirt.
        if (wasOriginally != block) {
            source.sendSuccess(() -> Component.literal("Blocks that now look like ").append(block.getName())
                    .append(Component.literal(" were originally ")).append(wasOriginally.getName())
                    .append(Component.literal(".")), false);
        }
        return 1;
    }

    private static String idOf(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }
}
