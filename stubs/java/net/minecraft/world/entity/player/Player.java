// Stand-in for Minecraft (not the game itself): the player in a world.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.HitResult;

public class Player {
	/** The stand-in has no world to cast into, so a ray cast finds nothing. */
	public HitResult pick(double distance, float partialTick, boolean includeFluids) {
		return new HitResult(HitResult.Type.MISS);
	}

	/** Chat prints to standard output, with the § formatting codes left out. */
	public void sendSystemMessage(Component message) {
		System.out.println("[CHAT] " + message.getString().replaceAll("§.", ""));
	}
}
