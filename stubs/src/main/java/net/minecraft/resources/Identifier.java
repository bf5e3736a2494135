package net.minecraft.resources;

/** Stand-in for Minecraft's Identifier: a namespaced id such as {@code zoom_extended:main}. */
public record Identifier(String namespace, String path) {
    /**
     * No character check here, unlike Minecraft, which throws on an invalid namespace or path.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
