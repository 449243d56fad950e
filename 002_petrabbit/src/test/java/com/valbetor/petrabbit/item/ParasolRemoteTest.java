/*
 * Binds giant parasols to a remote and drives them through it: a sneaking use on a parasol adds or
 * removes its binding in the remote's tag and moves a binding counter on the parasol, a plain use
 * toggles the bound parasols, and breaking a parasol drops it from the remote. The helpers place a
 * parasol on the block below an anchor and make a sneaking use; tests then read the stack's tag
 * and the block entity's data.
 */
package com.valbetor.petrabbit.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;
import com.valbetor.petrabbit.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The parasol remote binds giant parasols with sneak-use and opens or closes them all from afar. */
class ParasolRemoteTest extends PetGame {
	/**
	 * Uses the parasol item on the block below the anchor and hands back the anchor, where the
	 * block entity is then found.
	 */
	static BlockPos parasol(BlockPos anchor) {
		use(new ItemStack(ModItems.GIANT_SUMMER_PARASOL_ORANGE.get()), anchor.m_7495_());
		return anchor;
	}

	/**
	 * Returns the same stack, so the caller can read the tag that the sneaking use just changed.
	 */
	static ItemStack sneakUse(ItemStack remote, BlockPos anchor) {
		game.player().m_20260_(true);
		use(remote, anchor);
		game.player().m_20260_(false);
		return remote;
	}

	@Test
	void bindsTogglesFromAfarAndUnbinds() {
		BlockPos anchor = parasol(new BlockPos(12, 0, 12));
		GiantSummerParasolBlockEntity parasol = (GiantSummerParasolBlockEntity) game.level().m_7702_(anchor);
		ItemStack remote = sneakUse(new ItemStack(ModItems.PARASOL_REMOTE.get()), anchor);
		// The first entry of the BoundParasols list of compound tags (type 10) holds the
		// dimension, the anchor's packed position and the parasol's instance id.
		CompoundTag binding = remote.m_41783_().m_128437_("BoundParasols", 10).m_128728_(0);
		assertEquals("minecraft:overworld", binding.m_128461_("Dimension"));
		assertEquals(anchor.m_121878_(), binding.m_128454_("Position"));
		assertEquals(parasol.instanceId(), binding.m_128342_("ParasolId"));
		assertEquals(1, parasol.m_187480_().m_128451_("RemoteBindingCount"));
		// After two plain uses the parasol's target is open; 40 ticks carry the animation to step
		// 16, and one more use sets the target closed.
		game.useItem();
		game.useItem();
		assertTrue(parasol.isTargetOpen());
		game.tick(40);
		assertEquals(16, parasol.m_187480_().m_128451_("AnimationStep"));
		game.useItem();
		assertFalse(parasol.isTargetOpen());
		// A second sneaking use on the same parasol unbinds it: the list key is gone and the
		// counter is back to 0.
		sneakUse(remote, anchor);
		assertFalse(remote.m_41783_().m_128441_("BoundParasols"));
		assertEquals(0, parasol.m_187480_().m_128451_("RemoteBindingCount"));
	}

	@Test
	void breakingABoundParasolClearsItFromThePlayersRemote() {
		BlockPos anchor = parasol(new BlockPos(-12, 0, -12));
		ItemStack remote = sneakUse(new ItemStack(ModItems.PARASOL_REMOTE.get()), anchor);
		assertTrue(remote.m_41783_().m_128441_("BoundParasols"));
		// Breaking the anchor block clears the binding from the remote.
		game.breakBlock(anchor);
		assertFalse(remote.m_41783_().m_128441_("BoundParasols"));
	}
}
