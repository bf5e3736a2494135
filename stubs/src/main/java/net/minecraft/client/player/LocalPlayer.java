package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's LocalPlayer: this client's player, its hotbar slot and its messages. */
public class LocalPlayer extends Player {
    public int selectedSlot;

    public LocalPlayer() {
        super(0.0D, 0.0D, 0.0D);
    }

    /** An overlay message shows above the hotbar and is printed; chat messages have no chat to go to here. */
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) {
            System.out.println("overlay " + message.getString());
        }
    }
}
