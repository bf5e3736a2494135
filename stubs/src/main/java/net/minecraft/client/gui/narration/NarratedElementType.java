package net.minecraft.client.gui.narration;

/** Stand-in for Minecraft's NarratedElementType: the parts a narration is made of. */
public enum NarratedElementType {
    TITLE,
    POSITION,
    HINT,
    USAGE
}
