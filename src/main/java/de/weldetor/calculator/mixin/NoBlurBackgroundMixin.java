/*
 * Skips the blurred background pass of Screen by cancelling its extractBlurredBackground method on
 * entry, so screens render without blur.
 */
package de.weldetor.calculator.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class NoBlurBackgroundMixin {

    /**
     * Cancels the blurred background rendering of every screen.
     */
    @Inject(method = "extractBlurredBackground", at = @At("HEAD"), cancellable = true)
    private void onExtractBlurredBackground(GuiGraphicsExtractor context, CallbackInfo ci) {
        // Cancelling at HEAD returns before any of the original method code runs; without this
        // call the injected callback would do nothing.
        ci.cancel();
    }
}
