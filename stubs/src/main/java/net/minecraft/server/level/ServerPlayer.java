// Stand-in for Minecraft's ServerPlayer: the player on the server; its chat goes to the game's output.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    private final Consumer<String> chat;

    public ServerPlayer(String name, ServerLevel level, BlockPos position, Consumer<String> chat) {
        super(name, level, position);
        this.chat = chat;
    }

    @Override
    public void sendSystemMessage(Component message) {
        chat.accept(message.getString());
    }
}
