// Stand-in for Minecraft's I18n (Mojang name): translations from a loaded language map, else the key itself.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;
import java.util.Map;

public class I18n {
	private static Map<String, String> language = Map.of();

	public static void load(Map<String, String> translations) {
		language = Map.copyOf(translations);
	}

	public static String m_118938_(String key, Object... args) {
		String pattern = language.getOrDefault(key, key);
		try {
			return String.format(pattern, args);
		} catch (IllegalFormatException e) {
			return pattern;
		}
	}

	public static boolean m_118936_(String key) {
		return language.containsKey(key);
	}
}
