// Stand-in for Minecraft's Screen: a titled screen, drawn here as lines of text.
package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.network.chat.Component;

public class Screen {

    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    /** The screen as text: its title, then whatever rows it shows. */
    public List<String> lines() {
        return List.of(title.getString());
    }
}
