// Stand-in for Minecraft's KeyMapping: a key binding that counts its presses until they are consumed.
package net.minecraft.client;

public class KeyMapping {

    public enum Category {
        MISC
    }

    private int clicks;

    /** The stand-in game presses a mapping through the "key" line, so the name, key and category are not kept. */
    public KeyMapping(String name, int key, Category category) {
    }

    /** The bound key went down; the stand-in game calls this. */
    public void click() {
        clicks++;
    }

    /** True once for each press not yet consumed. */
    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
