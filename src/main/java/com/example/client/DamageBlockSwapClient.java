/*
 * Client entry point that registers a key mapping with no default key (-1). At the end of every
 * client tick it opens the swap map screen once for each queued press.
 */
package com.example.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class DamageBlockSwapClient implements ClientModInitializer {

    private static final KeyMapping OPEN_MAP_KEY = new KeyMapping(
            "key.damageblockswap.swapmap", -1, KeyMapping.Category.MISC);

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(OPEN_MAP_KEY);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick returns true once per buffered press, so several presses in one tick
            // open the screen that many times.
            while (OPEN_MAP_KEY.consumeClick()) {
                openSwapMap(client);
            }
        });
    }

    private void openSwapMap(Minecraft client) {
        // The screen is built with Cloth Config, so without it the player only gets a chat hint.
        if (!FabricLoader.getInstance().isModLoaded("cloth-config")) {
            if (client.player != null) {
                client.player.sendSystemMessage(Component.literal(
                        "Install Cloth Config to open the swap map screen, or use /dbs list."));
            }
            return;
        }
        // The current screen becomes the parent, so closing the map returns to it.
        client.setScreen(SwapMapScreen.create(client.screen));
    }
}
