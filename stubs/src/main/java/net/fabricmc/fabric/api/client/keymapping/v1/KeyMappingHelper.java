// Stand-in for Fabric API's KeyMappingHelper: registers mods' key mappings with the game's controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {

    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        REGISTERED.add(keyMapping);
        return keyMapping;
    }

    /** The registered mappings, which the stand-in game's controls press. */
    public static List<KeyMapping> registered() {
        return REGISTERED;
    }
}
