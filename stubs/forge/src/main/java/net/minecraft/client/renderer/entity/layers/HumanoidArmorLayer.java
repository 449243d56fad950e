// Stand-in for Minecraft's HumanoidArmorLayer (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
	private static final EquipmentSlot[] SLOTS = {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD};
	private final A innerModel;
	private final A outerModel;

	/**
	 * The model manager is ignored in this stub, unlike Minecraft, which takes the armour trim
	 * atlas from it.
	 */
	public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
		super(renderer);
		this.innerModel = innerModel;
		this.outerModel = outerModel;
	}

	/** Draws each worn armour piece on the inner (legs) or outer model, posed like the wearer, showing only that slot's parts. */
	@Override
	public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
			float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		for (EquipmentSlot slot : SLOTS) {
			if (!(entity.m_6844_(slot).m_41720_() instanceof ArmorItem armor) || armor.m_40402_() != slot) continue;
			A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
			m_117386_().m_102872_(model);
			model.m_8009_(false);
			switch (slot) {
				case HEAD -> model.f_102808_.f_104207_ = model.f_102809_.f_104207_ = true;
				case CHEST -> model.f_102810_.f_104207_ = model.f_102811_.f_104207_ = model.f_102812_.f_104207_ = true;
				case LEGS -> model.f_102810_.f_104207_ = model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = true;
				default -> model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = true;
			}
			ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(armor);
			ResourceLocation texture = new ResourceLocation(id.m_135827_(),
					"textures/models/armor/" + id.m_135815_() + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png");
			// Armour is drawn untinted with no trim or glint here, unlike Minecraft, which dyes
			// leather and adds trims and enchantment glint.
			model.m_7695_(pose, buffers.m_6299_(RenderType.m_110431_(texture)), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
		}
	}
}
