// Stand-in for Minecraft's ResourceLocation (Mojang name), written from the mod's callers.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
	private final String namespace;
	private final String path;

	public ResourceLocation(String namespace, String path) {
		// Throws IllegalArgumentException, where Minecraft throws its own
		// ResourceLocationException.
		if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
		this.namespace = namespace;
		this.path = path;
	}

	public ResourceLocation(String id) {
		this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')).isEmpty() ? "minecraft" : id.substring(0, id.indexOf(':')) : "minecraft",
				id.substring(id.indexOf(':') + 1));
	}

	private static boolean valid(String s, boolean path) {
		for (char c : s.toCharArray())
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || path && c == '/')) return false;
		return true;
	}

	public static ResourceLocation m_135820_(String id) {
		try {
			return new ResourceLocation(id);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public String m_135815_() { return path; }

	public String m_135827_() { return namespace; }

	public String getPath() { return path; }

	public String getNamespace() { return namespace; }

	@Override
	public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }

	@Override
	public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

	@Override
	public String toString() { return namespace + ":" + path; }

	@Override
	public int compareTo(ResourceLocation other) {
		// Orders by namespace first through the joined string, where Minecraft compares paths
		// first and namespaces only on a tie.
		return toString().compareTo(other.toString());
	}
}
