/*
 * Places a cyan giant parasol from its item and follows it through opening, closing, breaking and
 * a second placement. proxies scans a 9 by 7 by 9 box above the anchor's level for collision proxy
 * blocks, and shadedGround counts, in a 9 by 9 square at the anchor's height, the positions whose
 * m_45524_ value at 0 is below 15. The two tests use anchors far apart so their canopies never
 * meet.
 */
package com.valbetor.petrabbit.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The giant parasol: opened and closed by hand, its canopy held up by collision proxies that shade the ground. */
class GiantParasolTest extends PetGame {
	static void place(BlockPos anchor) {
		// The hand is emptied afterwards, because later useItemOn calls must act on the parasol
		// with an empty hand to open or close it.
		use(new ItemStack(ModItems.GIANT_SUMMER_PARASOL_CYAN.get()), anchor.m_7495_());
		hold(ItemStack.f_41583_);
	}

	static List<BlockPos> proxies(BlockPos anchor) {
		List<BlockPos> out = new ArrayList<>();
		for (BlockPos p : BlockPos.m_121940_(anchor.m_7918_(-4, 0, -4), anchor.m_7918_(4, 6, 4)))
			if (level.m_8055_(p).m_60713_(ModBlocks.GIANT_PARASOL_COLLISION.get())) out.add(p.m_7949_());
		return out;
	}

	static int shadedGround(BlockPos anchor) {
		int n = 0;
		// 81 positions are checked, and a value under 15 counts as shaded.
		for (BlockPos p : BlockPos.m_121940_(anchor.m_7918_(-4, 0, -4), anchor.m_7918_(4, 0, 4))) if (level.m_45524_(p, 0) < 15) n++;
		return n;
	}

	@Test
	void handOpensAndClosesTheCanopyThroughItsUnbreakableProxies() {
		BlockPos anchor = new BlockPos(10, 0, 10);
		place(anchor);
		assertEquals(Direction.NORTH, level.m_8055_(anchor).m_61143_(GiantSummerParasolBlock.FACING));
		// One tick settles the closed parasol before the baseline shade is counted.
		game.tick(1);
		int closedShade = shadedGround(anchor);
		// After opening and 40 ticks, AnimationStep has reached 16.
		game.useItemOn(anchor, Direction.UP);
		game.tick(40);
		assertEquals(16, level.m_7702_(anchor).m_187480_().m_128451_("AnimationStep"));
		List<BlockPos> proxies = proxies(anchor);
		assertFalse(proxies.isEmpty());
		// The first proxy's first owner records the anchor as a packed long and the facing as
		// "north", linking the proxy back to its parasol.
		CompoundTag owner = level.m_7702_(proxies.get(0)).m_187480_().m_128437_("Owners", 10).m_128728_(0);
		assertEquals(anchor.m_121878_(), owner.m_128454_("Owner"));
		assertEquals("north", owner.m_128461_("Facing"));
		assertTrue(shadedGround(anchor) > closedShade);
		// The level's m_5518_ must have checked at least one proxy position.
		assertTrue(level.m_5518_().checked.stream().anyMatch(proxies::contains));
		// The last proxy whose shape m_83281_ reports as non-empty is a canopy piece; breaking it
		// fails and the proxy stays.
		BlockPos canopy = proxies.stream().filter(p -> !level.m_8055_(p).m_60812_(level, p).m_83281_()).reduce((a, b) -> b).orElseThrow();
		assertFalse(game.breakBlock(canopy));
		assertTrue(level.m_8055_(canopy).m_60713_(ModBlocks.GIANT_PARASOL_COLLISION.get()));
		// Using the canopy from below closes the parasol: AnimationStep goes back to 0 and the
		// shade count to the closed baseline.
		game.useItemOn(canopy, Direction.DOWN);
		game.tick(40);
		assertEquals(0, level.m_7702_(anchor).m_187480_().m_128451_("AnimationStep"));
		assertEquals(closedShade, shadedGround(anchor));
		// Removing the anchor removes every proxy with it.
		level.m_46953_(anchor, false, game.player());
		assertTrue(proxies(anchor).isEmpty());
	}

	@Test
	void aSecondParasolCannotTakeReservedCanopySpace() {
		BlockPos first = new BlockPos(-10, 0, -10);
		place(first);
		// A parasol 3 blocks away falls in the first canopy's reserved space and is not placed;
		// one 12 blocks away is placed as a prototype state.
		place(first.m_7918_(3, 0, 0));
		assertTrue(level.m_8055_(first.m_7918_(3, 0, 0)).m_60795_());
		place(first.m_7918_(12, 0, 0));
		assertTrue(GiantSummerParasolBlock.isPrototype(level.m_8055_(first.m_7918_(12, 0, 0))));
	}
}
