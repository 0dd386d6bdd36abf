/*
 * Makes the stored world data report hardcore whenever the config flag is on.
 */
package daldador.tithe.mixin;

import net.minecraft.world.level.storage.PrimaryLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import daldador.tithe.TitheConfig;

/** Reports the world as hardcore while the config enforces it. */
@Mixin(PrimaryLevelData.class)
public abstract class HardcoreMixin {

    @Inject(method = "isHardcore", at = @At("HEAD"), cancellable = true)
    private void tithe$forceHardcore(CallbackInfoReturnable<Boolean> callback) {
        // When the flag is off, the callback is left alone and the world's own stored value is
        // returned.
        if (TitheConfig.enforceHardcore()) callback.setReturnValue(true);
    }
}
