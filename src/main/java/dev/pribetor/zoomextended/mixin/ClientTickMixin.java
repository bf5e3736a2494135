package dev.pribetor.zoomextended.mixin;

import dev.pribetor.zoomextended.ZoomExtendedClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class ClientTickMixin {

    /** Runs the zoom, step and settings keys at the end of every client tick, on every loader. */
    @Inject(method = "tick", at = @At("RETURN"))
    private void zoomExtended$clientTick(CallbackInfo ci) {
        // The cast through Object is needed because this class does not extend Minecraft; at
        // runtime this is the game instance.
        ZoomExtendedClient.tick((Minecraft) (Object) this);
    }
}
