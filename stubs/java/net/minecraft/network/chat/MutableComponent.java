// Stand-in for Minecraft (not the game itself): a component whose colour can be set.
package net.minecraft.network.chat;

public class MutableComponent extends Component {
	MutableComponent(String text) {
		super(text);
	}

	public MutableComponent withColor(int color) {
		this.color = color;
		return this;
	}
}
