// Stand-in for Minecraft's LightningEntity (intermediary net.minecraft.class_1538), written from the mod's callers.
package net.minecraft;

public class class_1538 extends class_1297 {
	private boolean cosmetic;
	private int ambientTick = 2;

	public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
		super(type, world);
	}

	public void method_29498(boolean cosmetic) { this.cosmetic = cosmetic; }

	/** On its first tick a real bolt sets nearby entities on fire and hurts them; the bolt is gone a few ticks later. */
	@Override
	public void method_5773() {
		super.method_5773();
		if (ambientTick == 2 && !cosmetic && !method_37908().method_8608()) {
			for (class_1297 e : method_37908().method_8390(class_1297.class, method_5829().method_1009(3.0, 3.0, 3.0), e -> e != this && e.method_5805())) {
				e.method_5639(8);
				e.method_5643(DAMAGE_SOURCES.lightningBolt(), 5.0F);
			}
		}
		if (--ambientTick < 0) method_31472();
	}

	@Override
	protected void method_5693() {
	}

	@Override
	protected void method_5749(class_2487 nbt) {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
	}
}
