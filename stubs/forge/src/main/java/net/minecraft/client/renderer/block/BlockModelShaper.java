// Stand-in for Minecraft's BlockModelShaper (Mojang name): names the model of a block state.
package net.minecraft.client.renderer.block;

import java.util.stream.Collectors;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockModelShaper {
	/** The block's id with its property values as the variant, by property name: "facing=north,open=true". */
	public static ModelResourceLocation m_110895_(BlockState state) {
		return new ModelResourceLocation(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()), state.m_61148_().entrySet().stream()
				.map(e -> e.getKey().m_61708_() + "=" + name(e.getKey(), e.getValue())).sorted().collect(Collectors.joining(",")));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
		return property.m_6940_((T) value);
	}
}
