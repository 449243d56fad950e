// Stand-in for Jade's IPluginConfig, written from the mod's callers.
package snownee.jade.api.config;

public interface IPluginConfig {
}
