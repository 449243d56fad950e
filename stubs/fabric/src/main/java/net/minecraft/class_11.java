// Stand-in for Minecraft's Path (intermediary net.minecraft.class_11), written from the mod's callers.
package net.minecraft;

public class class_11 {
	private final class_2338 end;
	private final class_2338 target;
	private final boolean reachesTarget;

	public class_11(class_2338 end, class_2338 target, boolean reachesTarget) {
		this.end = end;
		this.target = target;
		this.reachesTarget = reachesTarget;
	}

	/** Where walking this path ends. */
	public class_2338 end() { return end; }

	public class_2338 method_48() { return target; }

	public boolean method_21655() { return reachesTarget; }
}
