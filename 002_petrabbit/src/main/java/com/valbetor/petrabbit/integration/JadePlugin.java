/*
 * Builds the Jade look-at tooltip for rabbits from two halves that must agree on the NBT keys
 * below. On the server, appendServerData reads a PetRabbitEntity's RabbitTameData and writes its
 * personality, tamed flag and, for tamed pets only, its mode, attack flag and owner name into the
 * data tag. On the client, appendTooltip reads the same keys back in the same order and adds one
 * translated line for each value it finds. Rabbits that are not PetRabbitEntity get an empty tag,
 * so they show no extra lines.
 */
package com.valbetor.petrabbit.integration;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.BabyRabbitHandler;
import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Rabbit;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

import java.util.Locale;

/**
 * Jade 集成插件
 * 功能：在准星指向兔子时显示性格、驯服状态、模式、攻击状态和驯服者信息
 */
@WailaPlugin
public class JadePlugin implements IWailaPlugin, IEntityComponentProvider, IServerDataProvider<EntityAccessor> {

    /**
     * The server writes and the client reads these same keys, so renaming one on only one side
     * silently hides that tooltip line.
     */
    private static final String KEY_TAMED = "pr_tamed";
    private static final String KEY_MODE = "pr_mode";
    private static final String KEY_PERSONALITY = "pr_personality";
    private static final String KEY_OWNER = "pr_owner";
    private static final String KEY_ATTACK = "pr_attack";

    /**
     * Identifier returned by getUid for this provider, which is the same instance in both the
     * server-data and the client component registration.
     */
    private static final ResourceLocation UID = new ResourceLocation("petrabbit", "tame_info");

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Registered for every Rabbit, not only PetRabbitEntity, so appendServerData has to filter
        // by type itself.
        registration.registerEntityDataProvider(this, Rabbit.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEntityComponent(this, Rabbit.class);
    }

    @Override
    public void appendServerData(CompoundTag data, EntityAccessor accessor) {
        if (accessor.getEntity() instanceof PetRabbitEntity rabbit) {
            RabbitTameData tameData = RabbitTameData.get(rabbit);
            // With no tame data nothing is written, and the tooltip then finds only empty keys and
            // adds no lines.
            if (tameData == null) return;
            
            // 确保已分配性格
            BabyRabbitHandler.ensurePersonality(rabbit, tameData);
            
            boolean tamed = tameData.isTamed();
            // The personality is written before the tamed check, so untamed pets still show it.
            data.m_128379_(KEY_TAMED, tamed);
            
            // 显示性格信息
            RabbitTameData.RabbitPersonality personality = tameData.getPersonality();
            if (personality != null) {
                data.m_128359_(KEY_PERSONALITY, personality.name());
            }
            
            // Mode, attack and owner are sent only for tamed rabbits, which matches the early
            // return in appendTooltip.
            if (!tamed) return;
            
            RabbitTameData.PetMode mode = tameData.getMode();
            if (mode != null) {
                data.m_128359_(KEY_MODE, mode.name());
            }
            
            data.m_128379_(KEY_ATTACK, tameData.isAttackMode());
            
            // 获取驯服者名字
            java.util.UUID ownerUUID = tameData.getOwnerUUID();
            // The owner name is looked up on the server: first among online players, then in the
            // profile cache, and finally it falls back to "Unknown Player". With no owner UUID or
            // no current server, the key is left out and no owner line appears.
            if (ownerUUID != null && net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer() != null) {
                net.minecraft.server.level.ServerPlayer owner = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer()
                    .m_6846_().m_11259_(ownerUUID);
                if (owner != null) {
                    data.m_128359_(KEY_OWNER, owner.m_7755_().getString());
                } else {
                    // 玩家不在线，尝试从 GameProfileCache 获取名字
                    String name = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer()
                        .m_129927_().m_11002_(ownerUUID)
                        .map(GameProfile::getName)
                        .orElse("Unknown Player");
                    data.m_128359_(KEY_OWNER, name);
                }
            }
        }
    }

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        CompoundTag data = accessor.getServerData();
        // Missing keys read back as false or as an empty string, and that is how each section
        // below decides to skip itself.
        boolean tamed = data.m_128471_(KEY_TAMED);
        
        // 显示性格信息（优先显示，无论是否驯服）
        String personalityStr = data.m_128461_(KEY_PERSONALITY);
        if (!personalityStr.isEmpty()) {
            try {
                // The translation key comes from the lowercased enum name, so a stored FOO_BAR
                // becomes petrabbit.personality.foo_bar.
                String personalityNameKey = "petrabbit.personality." + personalityStr.toLowerCase(Locale.ROOT);
                tooltip.add(Component.m_237110_("petrabbit.jade.personality",
                    Component.m_237115_(personalityNameKey)));
            } catch (IllegalArgumentException ignored) {}
        }
        
        if (!tamed) return;
        
        // 显示模式
        String modeStr = data.m_128461_(KEY_MODE);
        if (!modeStr.isEmpty()) {
            try {
                String modeNameKey = "petrabbit.mode." + modeStr.toLowerCase();
                tooltip.add(Component.m_237110_("petrabbit.jade.mode",
                    Component.m_237115_(modeNameKey)));
            } catch (IllegalArgumentException ignored) {}
        }
        
        // 显示攻击状态
        boolean atk = data.m_128471_(KEY_ATTACK);
        // Added for every tamed rabbit; an absent attack key reads as false and shows the off
        // text.
        tooltip.add(Component.m_237110_("petrabbit.jade.attack",
            Component.m_237115_(atk ? "petrabbit.attack.on" : "petrabbit.attack.off")));
        
        // 显示驯服者
        String owner = data.m_128461_(KEY_OWNER);
        if (!owner.isEmpty()) {
            // The owner name is passed as a plain string argument, not as a translation key.
            tooltip.add(Component.m_237110_("petrabbit.jade.owner", owner));
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
