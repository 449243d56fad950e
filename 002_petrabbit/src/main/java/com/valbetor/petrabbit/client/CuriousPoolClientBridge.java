/*
 * Keeps the client's last received pool summaries, catalog and fallback flag in static fields and
 * routes incoming server data to whichever pool screen is open. The open methods replace the
 * current screen. The sync methods update the cache and push the new data into a matching open
 * screen if there is one. showResult and onToggleResult show a status message to the local player
 * and forward the outcome to the open screen. Lists are stored as immutable copies, so a screen
 * that got an earlier list keeps that unchanged view.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.network.CuriousPoolCatalogPacket;
import com.valbetor.petrabbit.network.CuriousPoolDetailPacket;
import com.valbetor.petrabbit.network.CuriousPoolOverviewPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class CuriousPoolClientBridge {
    private static List<CuriousPoolOverviewPacket.SummaryData> summaries = List.of();
    private static List<CuriousPoolCatalogPacket.DimensionData> catalog = List.of();
    /**
     * Starts as true until syncOverview supplies a value; both open methods reuse whatever is
     * stored.
     */
    private static boolean fallbackEnabled = true;

    private CuriousPoolClientBridge() {
    }

    public static void openOverview(List<CuriousPoolOverviewPacket.SummaryData> updatedSummaries) {
        summaries = List.copyOf(updatedSummaries);
        Minecraft.m_91087_().m_91152_(new CuriousPoolOverviewScreen(summaries,
            fallbackEnabled));
    }

    /**
     * Leaves the fallback flag as it is, unlike syncOverview.
     */
    public static void syncSummaries(List<CuriousPoolOverviewPacket.SummaryData> updatedSummaries) {
        summaries = List.copyOf(updatedSummaries);
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof CuriousPoolOverviewScreen overview) {
            overview.syncSummaries(summaries);
        }
    }

    /**
     * Reopens from the cache without a server round trip; before any sync this shows an empty
     * list.
     */
    public static void openCachedOverview() {
        Minecraft.m_91087_().m_91152_(new CuriousPoolOverviewScreen(summaries,
            fallbackEnabled));
    }

    public static void syncOverview(
        List<CuriousPoolOverviewPacket.SummaryData> updatedSummaries,
        boolean updatedFallbackEnabled) {
        summaries = List.copyOf(updatedSummaries);
        fallbackEnabled = updatedFallbackEnabled;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof CuriousPoolOverviewScreen overview) {
            overview.syncSummaries(summaries, fallbackEnabled);
        }
    }

    public static void setCatalog(List<CuriousPoolCatalogPacket.DimensionData> updatedCatalog) {
        catalog = List.copyOf(updatedCatalog);
        if (Minecraft.m_91087_().f_91080_ instanceof CuriousPoolCreateScreen create) {
            create.syncCatalog(catalog);
        }
    }

    static List<CuriousPoolCatalogPacket.DimensionData> catalog() {
        return catalog;
    }

    static List<CuriousPoolOverviewPacket.SummaryData> cachedSummaries() {
        return summaries;
    }

    public static void openDetail(CuriousPoolDetailPacket packet) {
        // The editor receives the cached summaries alongside the packet.
        Minecraft.m_91087_().m_91152_(new CuriousPoolEditorScreen(packet, summaries));
    }

    public static void showResult(boolean success, String messageKey) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(Component.m_237115_(messageKey), true);
        }
        // The instanceof checks are independent, but only one screen can be current, so at most
        // one screen's handler runs.
        if (minecraft.f_91080_ instanceof CuriousPoolEditorScreen editor) {
            editor.onOperationResult(success, messageKey);
        }
        if (minecraft.f_91080_ instanceof CuriousPoolCreateScreen createScreen) {
            createScreen.onOperationResult(success, messageKey);
        }
        if (minecraft.f_91080_ instanceof CuriousLuckyPoolMappingScreen mappingScreen) {
            mappingScreen.onOperationResult(success, messageKey);
        }
    }

    public static void onToggleResult(List<CuriousPoolManager.PoolKey> keys, boolean success,
                                      boolean enabled, String messageKey) {
        // On success, the summaries whose key is listed are rebuilt with the new enabled flag and
        // every other field copied, so the cache matches the outcome at once. On failure the cache
        // is left untouched.
        if (success) {
            ArrayList<CuriousPoolOverviewPacket.SummaryData> mutable = new ArrayList<>(summaries);
            for (int index = 0; index < mutable.size(); index++) {
                CuriousPoolOverviewPacket.SummaryData summary = mutable.get(index);
                // Matching relies on PoolKey equality; summaries whose key is not listed are kept
                // as they are.
                if (keys.contains(summary.key())) {
                    mutable.set(index, new CuriousPoolOverviewPacket.SummaryData(
                        summary.dimension(), summary.biome(), summary.name(), enabled,
                        summary.entryCount(), summary.enabledCount(), summary.enabledWeight(),
                        summary.customized(), summary.customPool(), summary.suppressed(),
                        summary.defaultPool(), summary.variantCount()));
                }
            }
            summaries = List.copyOf(mutable);
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(Component.m_237115_(messageKey), true);
        }
        // The overview is notified on failure as well as on success.
        if (minecraft.f_91080_ instanceof CuriousPoolOverviewScreen overview) {
            overview.onToggleResult(keys, success, enabled, messageKey);
        }
    }
}
