// Stand-in for Minecraft (not the game itself): what the crosshair or a ray cast rests on.
package net.minecraft.world.phys;

public class HitResult {
	private final Type type;

	public HitResult(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public enum Type {
		MISS,
		BLOCK
	}
}
