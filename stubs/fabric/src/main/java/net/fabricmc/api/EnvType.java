// Stand-in for Fabric Loader's EnvType, written from the mod's callers.
package net.fabricmc.api;

public enum EnvType {
	CLIENT, SERVER
}
