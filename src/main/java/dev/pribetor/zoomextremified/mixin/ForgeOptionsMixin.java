package dev.pribetor.zoomextremified.mixin;

import dev.pribetor.zoomextended.ZoomExtendedClient;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Registers the mod's key mappings into Options.keyMappings on the Forge path.
///
/// Injects at HEAD of Options.load, so the keys are present before the settings file is read.
/// Also guarded against double-registration.
@Mixin(Options.class)
public abstract class ForgeOptionsMixin {
    @Shadow
    @Final
    @Mutable
    public KeyMapping[] keyMappings;

    @Unique
    private boolean zoomExtended$keysAdded;

    @Inject(
        method = "load",
        at = @At(value = "HEAD"))
    private void zoomExtended$registerKeys(CallbackInfo ci) {
        // load can run more than once per Options instance; without this guard each call would
        // append the mod's keys again as duplicates.
        if (zoomExtended$keysAdded) {
            return;
        }
        zoomExtended$keysAdded = true;

        KeyMapping[] keys = ZoomExtendedClient.createKeyMappings();
        int length = keyMappings.length;
        // Grows the array by keys.length, keeping vanilla entries first; e.g. 40 existing plus 3
        // mod keys gives 43 slots.
        keyMappings = Arrays.copyOf(keyMappings, length + keys.length);
        System.arraycopy(keys, 0, keyMappings, length, keys.length);
    }
}
