/*
 * Server-side entry point that wires the mod together. On each hit that actually damages a player,
 * it adds one or more random block-pair rules to SwapTracker, announces them, and asks
 * WorldSwapService to apply them around the player's chunk. SwapTracker's rules are loaded when
 * the server starts, saved every SAVE_INTERVAL_TICKS if they changed, and saved unconditionally on
 * shutdown. Per-player cooldowns live in lastSwapTick and are dropped when a player disconnects.
 */
package com.example;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Damage Block Swap
 *
 * Every time the player is damaged, a new random pair of block types is swapped:
 * every block of one type becomes the other.
 *
 * The rule list persists in the world save folder.
 */
public class DamageBlockSwap implements ModInitializer {

    public static final String MOD_ID = "damageblockswap";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Persistent record of which swap version was last applied. */
    public static final AttachmentType<Integer> APPLIED_VERSION =
            AttachmentRegistry.createPersistent(
                    Identifier.fromNamespaceAndPath(MOD_ID, "applied_version"),
                    Codec.INT);

    private final RandomSwapService randomSwapService = new RandomSwapService();
    private final WorldSwapService worldSwapService = new WorldSwapService();
    /**
     * Server tick of each player's last accepted trigger, keyed by UUID; only written while
     * cooldownTicks is positive.
     */
    private final Map<UUID, Integer> lastSwapTick = new HashMap<>();

    private static final int SAVE_INTERVAL_TICKS = 200; // ~10s auto-save

    @Override
    public void onInitialize() {
        Config.load();
        worldSwapService.registerEvents();

        ServerLivingEntityEvents.AFTER_DAMAGE.register(this::onEntityDamaged);

        ServerLifecycleEvents.SERVER_STARTED.register(SwapTracker::load);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Tick counts that are multiples of 200 pass, so the dirty check runs about every ten
            // seconds and skips the disk write when nothing changed.
            if (server.getTickCount() % SAVE_INTERVAL_TICKS == 0) {
                SwapTracker.saveIfDirty(server);
            }
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Saves without the dirty check so the final rules reach disk before the world
            // unloads, then resets the world swap service.
            SwapTracker.save(server);
            worldSwapService.reset();
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                lastSwapTick.remove(handler.player.getUUID()));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                SwapCommand.register(dispatcher));

        LOGGER.info("Damage Block Swap initialized.");
    }

    private void onEntityDamaged(LivingEntity entity, DamageSource source,
                                 float baseDamageTaken, float damageTaken, boolean blocked) {
        // Only a player, on the server side, taking positive unblocked damage triggers swaps.
        if (!(entity instanceof Player player)) return;
        if (blocked || damageTaken <= 0.0f) return;
        if (!(entity.level() instanceof ServerLevel level)) return;

        // The tick is recorded only when a hit passes. With cooldownTicks 20, a hit at tick 100
        // triggers, hits at ticks 101 to 119 are ignored (119 - 100 = 19 < 20), and one at tick
        // 120 triggers again.
        if (Config.cooldownTicks > 0) {
            int now = level.getServer().getTickCount();
            Integer last = lastSwapTick.get(player.getUUID());
            if (last != null && now - last < Config.cooldownTicks) return;
            lastSwapTick.put(player.getUUID(), now);
        }

        BlockPos playerPos = player.blockPosition();
        // With the option on, every draw for this hit uses the same scan of loaded chunks; null
        // makes each draw use the whole filtered registry list instead.
        List<Block> nearbyPool = Config.pickFromNearbyChunks
                ? randomSwapService.collectSwappableNearby(level, playerPos, Config.swapRadius)
                : null;

        int added = 0;
        for (int i = 0; i < Config.swapsPerHit; i++) {
            RandomSwapService.BlockPair pair = nearbyPool != null
                    ? randomSwapService.getRandomPairFrom(nearbyPool)
                    : randomSwapService.getRandomPair();
            // A null pair means fewer than two candidate blocks exist at all, so further draws
            // would fail too.
            if (pair == null) break;
            SwapTracker.recordSwap(pair.a(), pair.b());
            announce(player, pair);
            added++;
        }
        // Nothing was added, so there is nothing to apply or log.
        if (added == 0) return;

        // Apply the new rules around the player's chunk (see WorldSwapService).
        worldSwapService.onHit(level, playerPos.getX() >> 4, playerPos.getZ() >> 4);

        if (Config.logging) {
            LOGGER.info("Player {} took damage. Added {} rule(s), version now {}, {} chunks queued.",
                    player.getName().getString(), added, SwapTracker.version(), worldSwapService.queueSize());
        }
    }

    /**
     * Sends the pair only to the player who was hit, as the two display names joined by a double
     * arrow.
     */
    private void announce(Player player, RandomSwapService.BlockPair pair) {
        if (!Config.chatMessages) return;
        Component message = pair.a().getName()
                .append(Component.literal(" ↔ "))
                .append(pair.b().getName());
        player.sendSystemMessage(message);
    }
}
