// Stand-in for Fabric API's ClientTickEvents: END_CLIENT_TICK, after each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {

    public static final Event<Consumer<Minecraft>> END_CLIENT_TICK = new Event<>();

    private ClientTickEvents() {}
}
