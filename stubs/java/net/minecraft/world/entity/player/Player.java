// Stand-in for Minecraft (not the game itself): the player in a world.
package net.minecraft.world.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.HitResult;

public class Player {
	/** The stand-in's ray cast finds what the crosshair rests on, at any distance. */
	public HitResult pick(double distance, float partialTick, boolean includeFluids) {
		return Minecraft.getInstance().lookedAt;
	}

	/** Chat prints to standard output, with the § formatting codes left out. */
	public void sendSystemMessage(Component message) {
		System.out.println("[CHAT] " + message.getString().replaceAll("§.", ""));
	}
}
