// Stand-in for Minecraft's LocalPlayer: the client's own player; its chat goes to the game's output.
package net.minecraft.client.player;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class LocalPlayer {

    private final Consumer<String> chat;

    public LocalPlayer(Consumer<String> chat) {
        this.chat = chat;
    }

    public void sendSystemMessage(Component message) {
        chat.accept(message.getString());
    }
}
