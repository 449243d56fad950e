// Stand-in for Minecraft's MemoryModuleType (intermediary net.minecraft.class_4140), written from the mod's callers.
package net.minecraft;

public class class_4140<U> {
	public static final class_4140<class_2338> field_18439 = new class_4140<>("home");
	public static final class_4140<class_2338> field_18440 = new class_4140<>("job_site");
	public static final class_4140<class_2338> field_25160 = new class_4140<>("potential_job_site");
	private final String id;

	private class_4140(String id) {
		this.id = id;
	}

	@Override
	public String toString() { return id; }
}
