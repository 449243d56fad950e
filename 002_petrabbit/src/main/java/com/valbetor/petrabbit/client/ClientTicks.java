/*
 * Reads an int from the client's Minecraft instance, or 0 when f_91074_ is null.
 */
package com.valbetor.petrabbit.client;

import net.minecraft.client.Minecraft;

public class ClientTicks {
    public static int current() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null ? mc.f_91074_.f_19797_ : 0;
    }
}
