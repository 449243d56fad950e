/*
 * Cancels hurt events on this mod's rabbits before the damage is applied when the attacker is a
 * wolf, cat or ocelot. The rabbit must also be tamed and marked as protected from predators.
 * Attacks from other mobs and from players pass through unchanged.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CompanionHandler {

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // 猫/狼攻击兔子：拦截伤害（在造成伤害前取消）
        if (event.getEntity() instanceof PetRabbitEntity rabbit) {
            // Damage without a living source entity passes through with no further checks.
            if (event.getSource().m_7639_() instanceof LivingEntity src) {
                if (shouldBlockPredator(src, rabbit)) {
                    event.setCanceled(true);
                }
            }
        }
    }

    /**
     * 判断是否应拦截该掠食者对兔子的攻击。
     *
     * <p>拦截条件（全部满足）：</p>
     * <ol>
     *   <li>目标是本 mod 兔子（PetRabbitEntity）</li>
     *   <li>攻击者是狼（Wolf）或猫类（Cat / Ocelot）</li>
     *   <li>兔子已被驯服（{@link RabbitTameData#isTamed()}）</li>
     *   <li>该兔子的 {@link RabbitTameData#isPredatorProtected()} 为 {@code true}</li>
     * </ol>
     *
     * @param src    攻击者实体
     * @param target 被攻击的实体（应为 {@link PetRabbitEntity} 的某个变种）
     * @return {@code true} 表示应取消本次伤害
     */
    private static boolean shouldBlockPredator(LivingEntity src, LivingEntity target) {
        // The caller has already checked the rabbit type; this check only keeps the helper correct
        // when it is called on its own.
        if (!(target instanceof PetRabbitEntity rabbit)) {
            return false;
        }

        // 攻击者必须是猫类或狼
        boolean isPredator = src instanceof Wolf || src instanceof Cat || src instanceof Ocelot;
        if (!isPredator) {
            return false;
        }

        // A rabbit without tame data is not protected, so the hurt event is not cancelled.
        RabbitTameData data = RabbitTameData.get(rabbit);
        return data != null
            && data.isTamed()
            && data.isPredatorProtected();
    }
}
