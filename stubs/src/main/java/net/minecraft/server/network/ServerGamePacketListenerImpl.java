// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, as Fabric's connection events hand it on.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {

    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
