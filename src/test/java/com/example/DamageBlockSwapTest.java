/*
 * Drives the game in Main from a new temporary folder per test, feeding it the lines a user types
 * through run() and comparing the tagged output lines it returns, or the block counts from
 * countBlocks(). The first tests follow each user-facing job end to end: the config at start,
 * swaps announced on damage, the world changing near the hit and in chunks loaded later, saving
 * and reloading rules, list and lookup, the swap map key and the config screen. The rest check the
 * underlying rules by reading the static state of SwapTracker and Config directly. morphed() gives
 * the counts expected once every change in SwapTracker.allChanges() is applied.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in game in its own folder, which loads the mod through
 * fabric.mod.json; the lines are the ones a user types.
 */
class DamageBlockSwapTest {

    /**
     * JUnit gives each test its own empty folder, so config files and world saves do not carry
     * over; the static state of SwapTracker and Config is not reset by it.
     */
    @TempDir
    Path dir;

    private static final Block STONE = block("stone");
    private static final Block DIRT = block("dirt");
    private static final Block SAND = block("sand");
    private static final Block GRAVEL = block("gravel");

    // ---------- one test per job ----------

    @Test
    void startWritesTheConfigAndRegistersTheCommands() throws IOException {
        Main game = new Main(dir, Set.of());
        String config = Files.readString(dir.resolve("config/damageblockswap.json"));
        assertTrue(config.contains("\"_help_swapsPerHit\""));
        assertTrue(config.contains("\"swapRadius\": 3"));
        assertEquals(List.of("[chat] No blocks have been swapped yet."), game.run("/dbs list"));
    }

    @Test
    void damageAnnouncesEachRecordedSwapButNotBlockedOrZeroDamage() throws IOException {
        writeConfig("{\"swapsPerHit\": 3}");
        Main game = new Main(dir, Set.of());
        // A blocked hit and a zero-damage hit print nothing and record nothing, so the version
        // check below sees only the 3 swaps of the single counted hit.
        assertEquals(List.of(), game.run("damage 2 blocked"));
        assertEquals(List.of(), game.run("damage 0"));
        List<String> chat = game.run("damage 2");
        assertEquals(3, chat.size());
        // Each line names two block types as capitalised words joined by ↔, one line per recorded
        // swap.
        assertTrue(chat.stream().allMatch(line -> line.matches("\\[chat\\] [A-Z][A-Za-z ]+ ↔ [A-Z][A-Za-z ]+")), chat::toString);
        assertEquals(3, SwapTracker.version());
    }

    @Test
    void worldMorphsAroundTheHitAndInChunksLoadedLater() {
        Main game = new Main(dir, Set.of());
        game.run("tp 200 200");
        Map<String, Long> farAway = game.countBlocks();
        game.run("tp 8 8");
        game.run("damage 2");
        // Morphing spreads over ticks, so both waits are needed: the first for the area around the
        // hit, the second for the chunks around 200,200 after the player returns.
        game.run("tick 100");
        game.run("tp 200 200");
        game.run("tick 100");
        assertEquals(morphed(farAway), game.countBlocks());
    }

    @Test
    void swapRulesAreSavedOnTheIntervalAndOnStopAndLoadedOnStart() {
        Main game = new Main(dir, Set.of());
        game.run("damage 2");
        // 200 ticks pass the save interval, so the rules file exists without a quit.
        game.run("tick 200");
        assertTrue(Files.exists(dir.resolve("world/damageblockswap_swaps.json")));
        game.run("damage 2");
        List<String> list = game.run("/dbs list");
        game.run("quit");

        // The second hit was written only by quit; the restart loads both rules, giving version 2,
        // one swap per hit at the default.
        Main again = new Main(dir, Set.of());
        assertEquals(2, SwapTracker.version());
        assertEquals(list, again.run("/dbs list"));
    }

    @Test
    void listShowsEachChangedTypeSortedByOriginalId() {
        Main game = new Main(dir, Set.of());
        assertEquals(List.of("[chat] No blocks have been swapped yet."), game.run("/damageblockswap list"));
        // The worked example of recordSwap: stone shows as sand, sand as dirt, dirt as stone.
        SwapTracker.recordSwap(STONE, DIRT);
        // After the first call stone looks like dirt; the second trades the looks dirt and sand,
        // so stone moves on to sand and sand takes dirt.
        SwapTracker.recordSwap(DIRT, SAND);
        assertEquals(List.of("[chat] Swapped block types (3):",
                "[chat] Dirt → Stone  [minecraft:dirt → minecraft:stone]",
                "[chat] Sand → Dirt  [minecraft:sand → minecraft:dirt]",
                "[chat] Stone → Sand  [minecraft:stone → minecraft:sand]"), game.run("/dbs list"));
    }

    @Test
    void lookupTellsBothDirectionsAndRefusesUnknownBlocks() {
        Main game = new Main(dir, Set.of());
        SwapTracker.recordSwap(STONE, DIRT);
        assertEquals(List.of("[chat] Stone now looks like Dirt — look for that to find it.",
                "[chat] Blocks that now look like Stone were originally Dirt."), game.run("/dbs lookup stone"));
        assertEquals("[chat] Dirt now looks like Stone — look for that to find it.",
                game.run("/dbs lookup \"minecraft:dirt\"").get(0));
        assertEquals(List.of("[chat] Sand has not been swapped — it still looks the same."), game.run("/dbs lookup sand"));
        assertEquals(List.of("[chat] Unknown block: nosuchblock"), game.run("/dbs lookup nosuchblock"));
        // Unquoted, the colon is not a word character, so the argument stops at minecraft and the
        // remaining :dirt is trailing data, a syntax error.
        assertTrue(game.run("/dbs lookup minecraft:dirt").get(0).startsWith("[error] "));
        // The suggested ID is accepted and run as it stands.
        String suggested = game.run("suggest /dbs lookup st").get(0).substring("[suggestions] ".length());
        assertEquals("[chat] Stone now looks like Dirt — look for that to find it.",
                game.run("/dbs lookup " + suggested).get(0));
    }

    @Test
    void swapMapKeyOpensTheScreenOrAsksForClothConfig() {
        Main game = new Main(dir, Set.of());
        game.run("key");
        assertEquals(List.of("[screen] Damage Block Swap — Swap Map", "[screen] [Swaps]",
                "[screen]   1. No blocks have been swapped yet. Take some damage!"), game.run("tick"));
        SwapTracker.recordSwap(STONE, DIRT);
        game.run("key");
        assertTrue(game.run("tick").contains("[screen]   1. 2 block type(s) changed:"));

        // The second argument leaves Cloth Config out, so the same key only prints a hint in chat.
        Main withoutCloth = new Main(dir, Set.of("cloth-config"));
        withoutCloth.run("key");
        assertEquals(List.of("[chat] Install Cloth Config to open the swap map screen, or use /dbs list."),
                withoutCloth.run("tick"));
    }

    @Test
    void configScreenSavesItsValuesAndRefusesANegativeCooldown() throws IOException {
        Main game = new Main(dir, Set.of());
        assertTrue(game.run("config").contains("[screen] [Swap Map]"));
        game.run("set 1 5");
        // The row's text is split on commas into Bedrock and bedrock; the config then keeps a
        // single normalised minecraft:bedrock.
        game.run("set 10 Bedrock, bedrock");
        game.run("save");
        String config = Files.readString(dir.resolve("config/damageblockswap.json")).replaceAll("\\s", "");
        assertTrue(config.contains("\"swapsPerHit\":5"), config);
        assertTrue(config.contains("\"blacklist\":[\"minecraft:bedrock\"]"), config);

        game.run("config");
        game.run("set 9 -1");
        // Row 9 is the cooldown with minimum 0, so -1 fails the row's check and the save is
        // refused with that message.
        assertEquals(List.of("[error] Cooldown (ticks): -1 is below the minimum 0"), game.run("save"));
        assertEquals(0, Config.cooldownTicks);
    }

    // ---------- the rules the jobs rest on ----------

    @Test
    void swappedBackPairsDropOutAndMiddleRangesCompose() {
        SwapTracker.clear();
        SwapTracker.recordSwap(STONE, DIRT);
        SwapTracker.recordSwap(DIRT, SAND);
        SwapTracker.recordSwap(SAND, DIRT);
        // From version 1 to 2 only the looks dirt and sand trade places.
        assertEquals(Map.of(DIRT, SAND, SAND, DIRT), SwapTracker.mappingBetween(1, 2));
        // Version 3 trades the same pair back, so from 1 to 3 the map is empty; a type mapped to
        // itself is dropped.
        assertEquals(Map.of(), SwapTracker.mappingBetween(1, 3));
        // Across all three, sand ends as sand and drops out, leaving the stone and dirt pair of
        // the first swap; allChanges matches the range from 0.
        assertEquals(Map.of(STONE, DIRT, DIRT, STONE), SwapTracker.mappingBetween(0, 3));
        assertEquals(Map.of(STONE, DIRT, DIRT, STONE), SwapTracker.allChanges());
    }

    @Test
    void configIsClampedAndNormalizedButAnUnreadableFileIsLeftAsItIs() throws IOException {
        // Expected: 0 is raised to 1, 99 lowered to 16, and the blacklist trimmed, lower-cased and
        // namespaced, with the duplicate and the blank removed.
        Path file = writeConfig("{\"swapsPerHit\": 0, \"swapRadius\": 99, \"blacklist\": [\" Bedrock \", \"bedrock\", \"example:Ore\", \"\"]}");
        new Main(dir, Set.of());
        assertEquals(1, Config.swapsPerHit);
        assertEquals(16, Config.swapRadius);
        assertEquals(List.of("minecraft:bedrock", "example:ore"), Config.blacklist);
        assertTrue(Files.readString(file).contains("\"swapsPerHit\": 1"));

        // An unreadable file leaves the defaults in place and is not rewritten.
        Files.writeString(file, "{ broken");
        new Main(dir, Set.of());
        assertEquals(3, Config.swapRadius);
        assertEquals(List.of(), Config.blacklist);
        assertEquals("{ broken", Files.readString(file));
    }

    @Test
    void loadingRulesSkipsMalformedAndUnknownPairs() throws IOException {
        Files.createDirectories(dir.resolve("world"));
        // Of five pairs only the first and last load: the unknown id, the invalid id and the
        // one-element entry are skipped, and sand and gravel get the minecraft namespace.
        Files.writeString(dir.resolve("world/damageblockswap_swaps.json"), "[[\"minecraft:stone\", \"minecraft:dirt\"],"
                + " [\"minecraft:nosuch\", \"minecraft:dirt\"], [\"Bad ID\", \"sand\"], [\"sand\"], [\"sand\", \"gravel\"]]");
        new Main(dir, Set.of());
        assertEquals(2, SwapTracker.version());
        assertEquals(Map.of(STONE, DIRT, DIRT, STONE, SAND, GRAVEL, GRAVEL, SAND), SwapTracker.allChanges());
    }

    @Test
    void swapPoolLeavesOutAirBlockEntitiesBlacklistedAndSwitchedOffBlocks() throws IOException {
        writeConfig("{\"blacklist\": [\"bedrock\"], \"enableLiquids\": false, \"enableGravityBlocks\": false}");
        Main game = new Main(dir, Set.of());
        // Ids are gathered in a set, so the check ignores how often and in what order each block
        // turns up within radius 4.
        Set<String> pool = new RandomSwapService().collectSwappableNearby(game.level, game.player.blockPosition(), 4)
                .stream().map(DamageBlockSwapTest::id).collect(Collectors.toSet());
        // The loaded chunks also hold air, bedrock, chests, water, lava, sand and gravel.
        assertEquals(Set.of("minecraft:stone", "minecraft:dirt", "minecraft:grass_block",
                "minecraft:coal_ore", "minecraft:iron_ore", "minecraft:diamond_ore"), pool);
    }

    @Test
    void hitsInsideTheCooldownAreIgnored() throws IOException {
        writeConfig("{\"cooldownTicks\": 40}");
        Main game = new Main(dir, Set.of());
        assertEquals(1, game.run("damage 2").size());
        game.run("tick 39");
        // 39 ticks after the first hit it is still inside the 40-tick cooldown.
        assertEquals(List.of(), game.run("damage 2"));
        game.run("tick 1");
        // One more tick reaches 40 and the hit counts; the ignored hit did not restart the wait.
        assertEquals(1, game.run("damage 2").size());
    }

    @Test
    void morphStopsAtTheBudgetAndResumesNextTick() throws IOException {
        writeConfig("{\"swapRadius\": 4}");
        Main game = new Main(dir, Set.of());
        Map<String, Long> before = game.countBlocks();
        SwapTracker.recordSwap(STONE, DIRT);
        // The first tick sees the player's chunk for the first time and queues the chunks around it.
        game.run("tick");
        Map<String, Long> afterOneTick = game.countBlocks();
        long stoneChanged = before.get("minecraft:stone") - afterOneTick.get("minecraft:stone");
        // Some stone has changed but not more than 40 000, and the next check shows the morph
        // unfinished.
        assertTrue(stoneChanged > 0 && stoneChanged <= 40_000, "changed " + stoneChanged);
        assertNotEquals(morphed(before), afterOneTick);
        game.run("tick 100");
        assertEquals(morphed(before), game.countBlocks());
    }

    // ---------- helpers ----------

    private Path writeConfig(String json) throws IOException {
        Path file = dir.resolve("config/damageblockswap.json");
        Files.createDirectories(file.getParent());
        return Files.writeString(file, json);
    }

    /** Block counts as they must stand once every recorded change has been applied. */
    private static Map<String, Long> morphed(Map<String, Long> counts) {
        Map<String, Long> expected = new TreeMap<>(counts);
        Map<Block, Block> changes = SwapTracker.allChanges();
        // Every original is removed before any result is put, so for the stone and dirt pair the
        // new dirt entry, holding stone's count, is not deleted afterwards.
        changes.keySet().forEach(original -> expected.remove(id(original)));
        changes.forEach((original, current) -> {
            if (counts.containsKey(id(original))) expected.put(id(current), counts.get(id(original)));
        });
        return expected;
    }

    private static Block block(String path) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.fromNamespaceAndPath("minecraft", path)).orElseThrow();
    }

    private static String id(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }
}
