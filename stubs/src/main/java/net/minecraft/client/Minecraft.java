// Stand-in for Minecraft's client: the local player and the open screen, which is shown as text.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {

    private static Minecraft instance;

    public LocalPlayer player;
    public Screen screen;
    private final Consumer<Screen> display;

    public Minecraft(Consumer<Screen> display) {
        this.display = display;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        display.accept(screen);
    }
}
