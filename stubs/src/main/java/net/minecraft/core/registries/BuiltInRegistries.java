// Stand-in for Minecraft's BuiltInRegistries: only BLOCK, holding a small set of blocks.
package net.minecraft.core.registries;

import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.LiquidBlock;

public final class BuiltInRegistries {

    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        for (String path : new String[] {"air", "bedrock", "stone", "cobblestone", "dirt", "grass_block",
                "coal_ore", "iron_ore", "diamond_ore", "oak_log", "oak_planks", "glass"}) {
            add(path, Block::new);
        }
        add("sand", FallingBlock::new);
        add("gravel", FallingBlock::new);
        add("water", LiquidBlock::new);
        add("lava", LiquidBlock::new);
        add("chest", ChestBlock::new);
    }

    private BuiltInRegistries() {}

    /** The display name comes from the path: grass_block is "Grass Block". */
    private static void add(String path, Function<String, Block> factory) {
        // Names are built from the path here; the game takes block names from translation keys in
        // its language files.
        String name = Arrays.stream(path.split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
        BLOCK.register(Identifier.fromNamespaceAndPath("minecraft", path), factory.apply(name));
    }

    private static final class ChestBlock extends Block implements EntityBlock {
        ChestBlock(String name) {
            super(name);
        }
    }
}
