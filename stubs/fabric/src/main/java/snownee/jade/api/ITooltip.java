// Stand-in for Jade's ITooltip, written from the mod's callers: lines are recorded.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;

public class ITooltip {
	public final List<class_2561> lines = new ArrayList<>();

	public void add(class_2561 line) { lines.add(line); }
}
