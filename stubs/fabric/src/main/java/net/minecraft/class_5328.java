// Stand-in for Minecraft's ItemUsage (intermediary net.minecraft.class_5328), written from the mod's callers.
package net.minecraft;

public final class class_5328 {
	private class_5328() {
	}

	public static class_1271<class_1799> method_29282(class_1937 world, class_1657 player, class_1268 hand) {
		player.method_6019(hand);
		return class_1271.method_22428(player.method_5998(hand));
	}

	public static class_1799 method_30270(class_1799 input, class_1657 player, class_1799 output, boolean creativeOverride) {
		boolean creative = player.method_7337();
		if (creativeOverride && creative) {
			if (!player.method_31548().method_7379(output)) {
				player.method_31548().method_7394(output);
			}
			return input;
		}
		if (!creative) {
			input.method_7934(1);
		}
		if (input.method_7960()) {
			return output;
		}
		if (!player.method_31548().method_7394(output)) {
			player.method_7328(output, false);
		}
		return input;
	}

	public static class_1799 method_30012(class_1799 input, class_1657 player, class_1799 output) {
		return method_30270(input, player, output, true);
	}
}
