// Stand-in for Minecraft's PlayerEntity (intermediary net.minecraft.class_1657), written from the mod's callers.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
	private final GameProfile profile;
	private final class_1661 inventory = new class_1661(this);
	private final class_1656 abilities = new class_1656();
	private final class_1796 cooldowns = new class_1796();
	public final Map<class_3445<?>, Integer> stats = new HashMap<>();
	public final class_1703 field_7498;
	public class_1703 field_7512;

	public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile profile) {
		super(class_1299.field_6097, world);
		this.profile = profile;
		method_5826(profile.getId());
		method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0.0F);
		field_7498 = new class_1703(null, 0) {
			{
				for (int i = 0; i < inventory.method_5439(); i++) method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 84 + i / 9 * 18));
			}

			@Override
			public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }

			@Override
			public boolean method_7597(class_1657 player) { return true; }
		};
		field_7512 = field_7498;
	}

	public static class_5132.class_5133 method_26956() {
		return method_26827().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1);
	}

	@Override
	public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

	@Override
	public String method_5820() { return profile.getName(); }

	public class_1661 method_31548() { return inventory; }

	public class_1656 method_31549() { return abilities; }

	public boolean method_7337() { return abilities.field_7477; }

	public class_1796 method_7357() { return cooldowns; }

	public abstract void method_7353(class_2561 message, boolean overlay);

	public void method_7259(class_3445<?> stat) { method_7281(stat, 1); }

	/**
	 * Counts build up in the public stats map; Minecraft's base player records nothing, and only
	 * its server player keeps statistics.
	 */
	public void method_7281(class_3445<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }

	@Override
	public void method_5773() {
		super.method_5773();
		cooldowns.method_7903();
		if (!method_37908().method_8608() && field_7512 != field_7498 && !field_7512.method_7597(this)) method_7346();
	}

	public void method_7346() {
		field_7512.method_7595(this);
		field_7512 = field_7498;
	}

	/** Only a server player opens screens; elsewhere nothing opens. */
	public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

	public class_1269 method_7287(class_1297 entity, class_1268 hand) { return entity.method_5688(this, hand); }

	/**
	 * retainOwnership is ignored; in Minecraft it marks this player as the dropped item's thrower.
	 */
	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) { return method_5775(stack); }

	@Override
	public boolean method_5679(class_1282 source) {
		// Game rules that turn off drowning, fall, fire or freeze damage are not checked here,
		// unlike Minecraft.
		return super.method_5679(source) || abilities.field_7480 && !source.method_49708(class_8111.field_42347);
	}

	@Override
	public class_1799 method_6118(class_1304 slot) {
		return switch (slot) {
			case field_6173 -> inventory.method_7391();
			case field_6171 -> inventory.method_5438(40);
			default -> inventory.method_5438(36 + slot.ordinal() - 2);
		};
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		inventory.method_5447(switch (slot) {
			case field_6173 -> inventory.field_7545;
			case field_6171 -> 40;
			default -> 36 + slot.ordinal() - 2;
		}, stack);
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		class_2499 items = new class_2499();
		for (int i = 0; i < inventory.method_5439(); i++) {
			if (inventory.method_5438(i).method_7960()) continue;
			class_2487 tag = inventory.method_5438(i).method_7953(new class_2487());
			// Slots are saved as plain indexes 0 to 40; Minecraft saves armor from 100 and offhand
			// at 150.
			tag.method_10567("Slot", (byte) i);
			items.add(tag);
		}
		nbt.method_10566("Inventory", items);
		nbt.method_10569("SelectedItemSlot", inventory.field_7545);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		inventory.method_5448();
		class_2499 items = nbt.method_10554("Inventory", 10);
		for (int i = 0; i < items.size(); i++) inventory.method_5447(items.method_10602(i).method_10571("Slot") & 255, class_1799.method_7915(items.method_10602(i)));
		inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
	}
}
