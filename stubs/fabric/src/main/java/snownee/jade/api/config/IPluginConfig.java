// Stand-in for Jade's IPluginConfig, written from the mod's callers (it reads no option).
package snownee.jade.api.config;

public class IPluginConfig {
}
