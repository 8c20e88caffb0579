// Stand-in for Minecraft's KeyMapping: a named key binding that counts its presses until they are consumed.
package net.minecraft.client;

public class KeyMapping {

    public enum Category {
        MISC
    }

    private final String name;
    private final Category category;
    private final int key;
    private int clicks;

    /** A key of -1 leaves the mapping unbound. */
    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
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
