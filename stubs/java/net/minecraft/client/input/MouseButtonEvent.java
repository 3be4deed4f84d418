// Stand-in for Minecraft (not the game itself): a left mouse click at GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y) {
}
