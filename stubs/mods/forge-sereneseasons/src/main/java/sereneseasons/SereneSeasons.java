// Stand-in for Serene Seasons' mod class (its /season set command), written from the Forge part's callers.
package sereneseasons;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import java.util.Locale;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import sereneseasons.api.season.SeasonHelper;

@Mod("sereneseasons")
public final class SereneSeasons {
	public SereneSeasons() {
		MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class, SereneSeasons::registerCommands);
	}

	private static void registerCommands(RegisterCommandsEvent event) {
		LiteralArgumentBuilder<CommandSourceStack> set = Commands.m_82127_("set");
		for (SeasonHelper.Season season : SeasonHelper.Season.values()) {
			set.then(Commands.m_82127_(season.name().toLowerCase(Locale.ROOT)).executes(ctx -> {
				// The season set here stays until the next set, unlike Serene Seasons, which also
				// advances it with time.
				SeasonHelper.getSeasonState(ctx.getSource().m_81372_()).setSeason(season);
				return 1;
			}));
		}
		event.getDispatcher().register(Commands.m_82127_("season").requires(source -> source.m_6761_(2)).then(set));
	}
}
