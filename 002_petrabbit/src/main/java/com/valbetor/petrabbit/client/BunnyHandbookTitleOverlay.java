/*
 * Adds a banner and a centred title to the landing page of one Patchouli book. register must be
 * called for onBookDraw to be added to the Forge event bus. The handler returns at once for any
 * draw event whose book differs from petrabbit:bunny_handbook, or whose screen is not a
 * GuiBookLanding.
 */
package com.valbetor.petrabbit.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;

import vazkii.patchouli.api.BookDrawScreenEvent;
import vazkii.patchouli.client.book.gui.GuiBookLanding;

public final class BunnyHandbookTitleOverlay {
    private static final ResourceLocation BOOK_ID = new ResourceLocation("petrabbit", "bunny_handbook");
    private static final ResourceLocation BOOK_TEXTURE = new ResourceLocation("petrabbit", "textures/gui/bunny_handbook.png");
    private static final int TITLE_COLOR = 0xFFFF43;

    private BunnyHandbookTitleOverlay() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(BunnyHandbookTitleOverlay::onBookDraw);
    }

    private static void onBookDraw(BookDrawScreenEvent event) {
        if (!BOOK_ID.equals(event.getBook())) return;
        if (!(event.getScreen() instanceof GuiBookLanding landing)) return;

        GuiGraphics graphics = event.getGraphics();
        int bannerX = landing.bookLeft - 8;
        int bannerY = landing.bookTop + 12;
        // Copies the 140 by 31 region at v = 180 of the 512 by 256 handbook texture, placed 8
        // pixels left of bookLeft and 12 below bookTop.
        graphics.m_280163_(BOOK_TEXTURE, bannerX, bannerY, 0.0F, 180.0F, 140, 31, 512, 256);

        Font font = Minecraft.m_91087_().f_91062_;
        Component title = Component.m_237115_("petrabbit.handbook.name");
        // Centres the text on bookLeft + 62, so a title 100 pixels wide starts at bookLeft + 12.
        int titleX = landing.bookLeft + 62 - font.m_92852_(title) / 2;
        int titleY = landing.bookTop + 19;
        graphics.m_280614_(font, title, titleX, titleY, TITLE_COLOR, false);
    }
}
