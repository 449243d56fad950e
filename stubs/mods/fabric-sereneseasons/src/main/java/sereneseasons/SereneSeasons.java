// Stand-in for Serene Seasons' Fabric entrypoint (its /season set command), written from the Fabric part's callers.
package sereneseasons;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import java.util.Locale;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import sereneseasons.api.season.SeasonHelper;

public final class SereneSeasons implements ModInitializer {
	@Override
	public void onInitialize() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			LiteralArgumentBuilder<class_2168> set = class_2170.method_9247("set");
			for (SeasonHelper.Season season : SeasonHelper.Season.values()) {
				set.then(class_2170.method_9247(season.name().toLowerCase(Locale.ROOT)).executes(ctx -> {
					// The season set here stays until the next set, unlike Serene Seasons, which
					// also advances it with time.
					SeasonHelper.getSeasonState(ctx.getSource().method_9225()).setSeason(season);
					return 1;
				}));
			}
			dispatcher.register(class_2170.method_9247("season").requires(source -> source.method_9259(2)).then(set));
		});
	}
}
