// Stand-in for Minecraft's ScreenHandler (intermediary net.minecraft.class_1703), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps slots, a cursor stack and property delegates, and copies them into a linked client handler
 * by direct calls, where Minecraft sends packets to the player. Clicks know two kinds: quick-move
 * repeats method_7601 while the same item keeps moving, and every other action is handled as a
 * pickup click. A negative slot index does nothing, whereas Minecraft drops the cursor stack on a
 * click outside the window.
 */
public abstract class class_1703 {
	public final int field_7763;
	public final List<class_1735> field_7761 = new ArrayList<>();
	private final class_3917<?> type;
	private final List<class_3913> properties = new ArrayList<>();
	private class_1799 cursor = class_1799.field_8037;
	private class_1703 clientMirror;

	protected class_1703(class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> method_17358() { return type; }

	protected class_1735 method_7621(class_1735 slot) {
		slot.field_7874 = field_7761.size();
		field_7761.add(slot);
		return slot;
	}

	protected void method_17360(class_3913 delegate) { properties.add(delegate); }

	public void method_7606(int id, int value) {
		for (class_3913 delegate : properties) {
			if (id < delegate.method_17389()) {
				delegate.method_17391(id, value);
				return;
			}
			id -= delegate.method_17389();
		}
	}

	public abstract class_1799 method_7601(class_1657 player, int index);

	public abstract boolean method_7597(class_1657 player);

	public class_1799 method_34255() { return cursor; }

	/** Links the client-side handler that method_7623 keeps in step (one JVM: no packets). */
	public void linkClient(class_1703 client) { clientMirror = client; }

	public void method_7623() {
		if (clientMirror == null) {
			return;
		}
		int id = 0;
		for (class_3913 delegate : properties) {
			for (int i = 0; i < delegate.method_17389(); i++) {
				clientMirror.method_7606(id++, delegate.method_17390(i));
			}
		}
		for (int i = 0; i < field_7761.size() && i < clientMirror.field_7761.size(); i++) {
			class_1799 stack = field_7761.get(i).method_7677();
			class_1735 mirror = clientMirror.field_7761.get(i);
			if (!class_1799.method_7973(stack, mirror.method_7677())) {
				mirror.field_7871.method_5447(mirror.method_34266(), stack.method_7972());
			}
		}
	}

	public void method_7595(class_1657 player) {
		clientMirror = null;
		if (!cursor.method_7960() && !player.method_31548().method_7394(cursor)) {
			player.method_7328(cursor, false);
		}
		cursor = class_1799.field_8037;
	}

	public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
		if (slotIndex < 0 || slotIndex >= field_7761.size()) {
			return;
		}
		class_1735 slot = field_7761.get(slotIndex);
		if (action == class_1713.field_7794) {
			class_1799 moved = method_7601(player, slotIndex);
			while (!moved.method_7960() && class_1799.method_31577(slot.method_7677(), moved)) {
				moved = method_7601(player, slotIndex);
			}
			return;
		}
		class_1799 inSlot = slot.method_7677();
		if (cursor.method_7960()) {
			if (!inSlot.method_7960() && slot.method_7674(player)) {
				cursor = slot.method_7671(button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2);
				slot.method_7668();
			}
		} else if (slot.method_7680(cursor)) {
			int limit = slot.method_7676(cursor);
			if (inSlot.method_7960()) {
				slot.method_48931(cursor.method_7971(Math.min(limit, button == 0 ? cursor.method_7947() : 1)));
			} else if (class_1799.method_31577(inSlot, cursor)) {
				int moved = Math.min(limit - inSlot.method_7947(), button == 0 ? cursor.method_7947() : 1);
				if (moved > 0) {
					inSlot.method_7933(moved);
					cursor.method_7934(moved);
					slot.method_7668();
				}
			} else if (slot.method_7674(player) && cursor.method_7947() <= limit) {
				slot.method_48931(cursor);
				cursor = inSlot;
			}
		}
		if (cursor.method_7960()) {
			cursor = class_1799.field_8037;
		}
	}

	protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
		boolean moved = false;
		if (stack.method_7946()) {
			for (int n = 0; n < endIndex - startIndex && !stack.method_7960(); n++) {
				class_1735 slot = field_7761.get(fromLast ? endIndex - 1 - n : startIndex + n);
				class_1799 here = slot.method_7677();
				if (!here.method_7960() && class_1799.method_31577(here, stack)) {
					int room = slot.method_7676(here) - here.method_7947();
					if (room > 0) {
						int amount = Math.min(room, stack.method_7947());
						here.method_7933(amount);
						stack.method_7934(amount);
						slot.method_7668();
						moved = true;
					}
				}
			}
		}
		for (int n = 0; n < endIndex - startIndex && !stack.method_7960(); n++) {
			class_1735 slot = field_7761.get(fromLast ? endIndex - 1 - n : startIndex + n);
			if (!slot.method_7681() && slot.method_7680(stack)) {
				slot.method_48931(stack.method_7971(slot.method_7676(stack)));
				moved = true;
			}
		}
		return moved;
	}
}
