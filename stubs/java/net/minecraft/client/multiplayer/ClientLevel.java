// Stand-in for Minecraft (not the game itself): the world the client is in; it holds nothing.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
