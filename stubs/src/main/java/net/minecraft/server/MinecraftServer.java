// Stand-in for Minecraft's MinecraftServer: the tick count, the players and the world folder.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {

    private final Path worldDir;
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    /** Creates the world folder when it does not exist yet. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Raises the tick count; the stand-in game calls it at the start of each tick. */
    public void tick() {
        tickCount++;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }
}
