// Stand-in for the Minecraft client's start, with its integrated server: loads the mods through
// fabric.mod.json, runs a small generated world with one player, and takes typed lines.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * This bears no relation to the game's client Main, which reads launch options and opens the game
 * window; this class runs a world driven by typed lines.
 */
public final class Main {

    private static final int VIEW_DISTANCE = 4;
    private static final Set<String> BUILT_IN_MODS =
            Set.of("minecraft", "fabricloader", "fabric-api", "cloth-config", "modmenu");

    public final ServerLevel level;
    public final ServerPlayer player;
    private final MinecraftServer server;
    private final Minecraft client;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<String> shown = new ArrayList<>();
    private boolean stopped;

    /** Starts the game in a folder holding config/ and world/, leaving out the mods named. */
    public Main(Path gameDir, Set<String> without) {
        Event.clearAll();
        KeyMappingHelper.registered().clear();
        Set<String> mods = new HashSet<>(BUILT_IN_MODS);
        mods.removeAll(without);
        FabricLoader loader = FabricLoader.getInstance();
        loader.setup(gameDir, mods);
        client = new Minecraft(screen -> (screen == null ? List.of("(no screen)") : screen.lines())
                .forEach(line -> show("[screen] " + line)));
        client.player = new LocalPlayer(text -> show("[chat] " + text));
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        CommandRegistrationCallback.EVENT.fire(callback -> callback.register(
                dispatcher, new CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED));

        server = new MinecraftServer(gameDir.resolve("world"));
        level = new ServerLevel(server);
        level.getChunkSource().updateView(0, 0, VIEW_DISTANCE);
        player = new ServerPlayer("Steve", level, new BlockPos(8, groundY(8, 8), 8), text -> show("[chat] " + text));
        // The player is already in the player list when SERVER_STARTED fires here; in the game the
        // integrated server has started before any player joins.
        server.getPlayerList().getPlayers().add(player);
        ServerLifecycleEvents.SERVER_STARTED.fire(listener -> listener.accept(server));
    }

    /** Runs one typed line and gives back what it showed. */
    public List<String> run(String line) {
        int from = shown.size();
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "damage" -> damage(Float.parseFloat(words[1]), words.length > 2 && words[2].equals("blocked"));
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "tp" -> teleport(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "blocks" -> countBlocks().forEach((id, count) -> show("[blocks] " + id + " " + count));
                case "suggest" -> show("[suggestions] " + String.join(" ", dispatcher.getCompletionSuggestions(
                        line.trim().substring("suggest /".length()), new CommandSourceStack(player)).getList()));
                case "key" -> KeyMappingHelper.registered().forEach(KeyMapping::click);
                case "config" -> openConfig();
                case "set" -> {
                    configScreen().set(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "");
                    client.setScreen(client.screen);
                }
                case "save" -> configScreen().save();
                case "quit" -> quit();
                case "" -> { }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown line: " + line);
                    dispatcher.execute(line.trim().substring(1), new CommandSourceStack(player));
                }
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            show("[error] " + e.getMessage());
        }
        return List.copyOf(shown.subList(from, shown.size()));
    }

    public boolean stopped() {
        return stopped;
    }

    private void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    private void damage(float amount, boolean blocked) {
        // The same amount goes in as both base and taken damage, where the game passes the damage
        // before and after armor and other reductions.
        ServerLivingEntityEvents.AFTER_DAMAGE.fire(listener ->
                listener.afterDamage(player, new DamageSource("generic"), amount, amount, blocked));
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Server and client tick in lockstep here, one client tick after each server tick; in
            // the game the integrated server runs on its own thread at its own pace.
            server.tick();
            ServerTickEvents.END_SERVER_TICK.fire(listener -> listener.accept(server));
            ClientTickEvents.END_CLIENT_TICK.fire(listener -> listener.accept(client));
        }
    }

    private void teleport(int x, int z) {
        level.getChunkSource().updateView(x >> 4, z >> 4, VIEW_DISTANCE);
        player.setPos(new BlockPos(x, groundY(x, z), z));
    }

    /** The height just above the highest block that is not air. */
    private int groundY(int x, int z) {
        LevelChunkSection[] sections = level.getChunkSource().getChunkNow(x >> 4, z >> 4).getSections();
        int y = (sections.length << 4) - 1;
        while (y > 0 && sections[y >> 4].getBlockState(x & 15, y & 15, z & 15).isAir()) y--;
        return level.getMinY() + y + 1;
    }

    /** The number of each block type in the loaded chunks, by ID. */
    public Map<String, Long> countBlocks() {
        Map<String, Long> counts = new TreeMap<>();
        for (LevelChunk chunk : level.getChunkSource().getLoadedChunks()) {
            for (LevelChunkSection section : chunk.getSections()) {
                section.getStates().count((state, count) ->
                        counts.merge(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString(), (long) count, Long::sum));
            }
        }
        return counts;
    }

    /** Mod Menu's button: the mod's config screen, returning to the screen open now. */
    private void openConfig() {
        if (!FabricLoader.getInstance().isModLoaded("modmenu")) throw new IllegalStateException("Mod Menu is not loaded");
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            client.setScreen(api.getModConfigScreenFactory().create(client.screen));
        }
    }

    private ClothConfigScreen configScreen() {
        if (client.screen instanceof ClothConfigScreen screen) return screen;
        throw new IllegalStateException("No config screen is open");
    }

    private void quit() {
        ServerLifecycleEvents.SERVER_STOPPING.fire(listener -> listener.accept(server));
        ServerPlayConnectionEvents.DISCONNECT.fire(listener ->
                listener.accept(new ServerGamePacketListenerImpl(player), server));
        stopped = true;
    }

    /** Arguments: the game folder (run/ by default), and --without MOD for each mod to leave out. */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("run");
        Set<String> without = new HashSet<>();
        for (int i = 0; i < args.length; i++) {
            // The game folder is a bare argument here, where the game's launcher passes it as
            // --gameDir.
            if (args[i].equals("--without") && i + 1 < args.length) without.add(args[++i]);
            else gameDir = Path.of(args[i]);
        }
        Main game = new Main(gameDir, without);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!game.stopped() && (line = in.readLine()) != null) game.run(line);
        if (!game.stopped()) game.run("quit");
    }
}
