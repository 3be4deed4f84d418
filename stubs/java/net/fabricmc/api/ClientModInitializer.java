// Stand-in for Fabric Loader (not the loader itself): the client entrypoint of a mod.
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
