/*
 * Handles the bunny command key on the client, bound to F by default. A key press, or any clicks
 * of the key still queued at the end of a client tick, calls sendTargetedAction, which inspects
 * f_91077_. A hit PetRabbitEntity gets a CommandRabbitModePacket with its id. A bunny hutch block
 * gets a BindCarriedRabbitToHutchPacket, but only when the carryon mod is loaded. lastSentTick is
 * shared by both paths and allows one send per f_19797_ value.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.network.BindCarriedRabbitToHutchPacket;
import com.valbetor.petrabbit.network.CommandRabbitModePacket;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "petrabbit", value = Dist.CLIENT)
public final class CarryOnHutchClientHandler {
    public static final KeyMapping BUNNY_COMMAND_KEY = new KeyMapping(
            "key.petrabbit.bunny_command",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F,
            "key.categories.petrabbit"
    );

    /**
     * Holds the f_19797_ value of the last send. It starts at Integer.MIN_VALUE, so the first
     * comparison does not match a normal count.
     */
    private static int lastSentTick = Integer.MIN_VALUE;

    private CarryOnHutchClientHandler() {
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Only GLFW_PRESS counts; release and repeat actions return here.
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        if (!BUNNY_COMMAND_KEY.m_90832_(event.getKey(), event.getScanCode())) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // Drains the queued clicks of the command key so onClientTick does not act on this same
        // press again.
        while (BUNNY_COMMAND_KEY.m_90859_()) {
        }
        // When nothing was sent, the inventory key's clicks are left queued.
        if (!sendTargetedAction(minecraft)) return;
        // Swallow the inventory key press when it shares the command key
        if (minecraft.f_91066_.f_92093_.m_90832_(event.getKey(), event.getScanCode())) {
            while (minecraft.f_91066_.f_92093_.m_90859_()) {
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase. Each queued click calls sendTargetedAction, and lastSentTick
        // turns every call after the first in one tick into a no-op.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        while (BUNNY_COMMAND_KEY.m_90859_()) {
            sendTargetedAction(minecraft);
        }
    }

    private static boolean sendTargetedAction(Minecraft minecraft) {
        // Returns false while f_91080_ is set, or when the player or level is null.
        if (minecraft.f_91080_ != null || minecraft.f_91074_ == null || minecraft.f_91073_ == null) return false;
        // A second call with the same f_19797_ sends nothing. This also stops onKey and
        // onClientTick from both sending for one press.
        if (lastSentTick == minecraft.f_91074_.f_19797_) return false;

        if (minecraft.f_91077_ instanceof EntityHitResult hit
                && hit.m_6662_() == HitResult.Type.ENTITY
                && hit.m_82443_() instanceof PetRabbitEntity rabbit) {
            lastSentTick = minecraft.f_91074_.f_19797_;
            CommandRabbitModePacket.send(rabbit.m_19879_());
            return true;
        }

        // The hutch case needs the carryon mod loaded, a BLOCK hit, and the block state at the hit
        // position to match BUNNY_HUTCH.
        if (ModList.get().isLoaded("carryon")
                && minecraft.f_91077_ instanceof BlockHitResult blockHit
                && blockHit.m_6662_() == HitResult.Type.BLOCK
                && minecraft.f_91073_.m_8055_(blockHit.m_82425_()).m_60713_(ModBlocks.BUNNY_HUTCH.get())) {
            lastSentTick = minecraft.f_91074_.f_19797_;
            BindCarriedRabbitToHutchPacket.send();
            return true;
        }

        // False tells onKey to leave the inventory key's clicks in place.
        return false;
    }
}
