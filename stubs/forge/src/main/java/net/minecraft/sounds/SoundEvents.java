// Stand-in for Minecraft's SoundEvents (Mojang name), written from the mod's callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * These events are created without being registered, unlike the game, where each one is registered
 * in the sound event registry under its location.
 */
public class SoundEvents {
	public static final SoundEvent f_11678_ = SoundEvent.m_262824_(new ResourceLocation("entity.generic.eat"));
	public static final SoundEvent f_11736_ = SoundEvent.m_262824_(new ResourceLocation("block.amethyst_block.chime"));
	public static final SoundEvent f_11764_ = SoundEvent.m_262824_(new ResourceLocation("block.composter.fill"));
	public static final SoundEvent f_11765_ = SoundEvent.m_262824_(new ResourceLocation("block.composter.ready"));
	public static final SoundEvent f_11769_ = SoundEvent.m_262824_(new ResourceLocation("item.bottle.empty"));
	public static final SoundEvent f_11770_ = SoundEvent.m_262824_(new ResourceLocation("item.bottle.fill"));
	public static final SoundEvent f_11871_ = SoundEvent.m_262824_(new ResourceLocation("ui.toast.in"));
	public static final SoundEvent f_11911_ = SoundEvent.m_262824_(new ResourceLocation("item.honey_bottle.drink"));
	public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("entity.blaze.shoot"));
	public static final SoundEvent f_11928_ = SoundEvent.m_262824_(new ResourceLocation("block.wool.step"));
	public static final SoundEvent f_11985_ = SoundEvent.m_262824_(new ResourceLocation("block.wool.hit"));
	public static final SoundEvent f_11991_ = SoundEvent.m_262824_(new ResourceLocation("block.mud.place"));
	public static final SoundEvent f_11993_ = SoundEvent.m_262824_(new ResourceLocation("block.gravel.break"));
	public static final SoundEvent f_12011_ = SoundEvent.m_262824_(new ResourceLocation("block.wool.break"));
	public static final SoundEvent f_12012_ = SoundEvent.m_262824_(new ResourceLocation("block.wool.place"));
	public static final SoundEvent f_12018_ = SoundEvent.m_262824_(new ResourceLocation("entity.generic.hurt"));
	public static final SoundEvent f_12019_ = SoundEvent.m_262824_(new ResourceLocation("entity.item.pickup"));
	public static final SoundEvent f_12088_ = SoundEvent.m_262824_(new ResourceLocation("block.note_block.bass"));
	public static final SoundEvent f_12275_ = SoundEvent.m_262824_(new ResourceLocation("entity.player.levelup"));
	public static final SoundEvent f_12297_ = SoundEvent.m_262824_(new ResourceLocation("entity.rabbit.ambient"));
	public static final SoundEvent f_12344_ = SoundEvent.m_262824_(new ResourceLocation("entity.sheep.shear"));
	public static final SoundEvent f_12353_ = SoundEvent.m_262824_(new ResourceLocation("entity.rabbit.hurt"));
	public static final SoundEvent f_12354_ = SoundEvent.m_262824_(new ResourceLocation("entity.rabbit.jump"));
	public static final SoundEvent f_12381_ = SoundEvent.m_262824_(new ResourceLocation("entity.skeleton.hurt"));
	public static final SoundEvent f_12382_ = SoundEvent.m_262824_(new ResourceLocation("entity.skeleton.shoot"));
	public static final SoundEvent f_12391_ = SoundEvent.m_262824_(new ResourceLocation("block.slime_block.hit"));
	public static final SoundEvent f_12423_ = SoundEvent.m_262824_(new ResourceLocation("entity.skeleton.ambient"));
	public static final SoundEvent f_12424_ = SoundEvent.m_262824_(new ResourceLocation("entity.skeleton.death"));
	public static final SoundEvent f_12473_ = SoundEvent.m_262824_(new ResourceLocation("entity.snowball.throw"));
	public static final SoundEvent f_12513_ = SoundEvent.m_262824_(new ResourceLocation("item.totem.use"));
	public static final SoundEvent f_12559_ = SoundEvent.m_262824_(new ResourceLocation("entity.wither_skeleton.ambient"));
	public static final SoundEvent f_12560_ = SoundEvent.m_262824_(new ResourceLocation("entity.wither_skeleton.death"));
	public static final SoundEvent f_12561_ = SoundEvent.m_262824_(new ResourceLocation("entity.wither_skeleton.hurt"));
	public static final SoundEvent f_12598_ = SoundEvent.m_262824_(new ResourceLocation("entity.evoker.prepare_summon"));
	public static final SoundEvent f_12603_ = SoundEvent.m_262824_(new ResourceLocation("entity.zombie.death"));
	public static final SoundEvent f_12608_ = SoundEvent.m_262824_(new ResourceLocation("entity.zombie.hurt"));
	public static final SoundEvent f_144050_ = SoundEvent.m_262824_(new ResourceLocation("block.amethyst_cluster.break"));
	public static final SoundEvent f_144074_ = SoundEvent.m_262824_(new ResourceLocation("item.bone_meal.use"));
	public static final SoundEvent f_144243_ = SoundEvent.m_262824_(new ResourceLocation("entity.enderman.teleport"));
	public static final SoundEvent f_271452_ = SoundEvent.m_262824_(new ResourceLocation("item.brush.brushing.generic"));
}
