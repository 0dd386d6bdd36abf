/*
 * Creates ember stacks tagged with a death id and a source entity type, and shows that source in
 * the tooltip. The factory writes both components onto the stack, but the tooltip reads back only
 * the source. It shows the registered entity type's display name, or the raw identifier text when
 * the type is not registered.
 */
package daldador.tithe.item;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import daldador.tithe.registry.TitheComponents;
import daldador.tithe.registry.TitheItems;

public class PrimalEmberItem extends Item {

    public PrimalEmberItem(Properties properties) {
        super(properties);
    }

    /**
     * Both components are set on every stack built here, so embers from different deaths or mobs
     * carry different component values.
     */
    public static ItemStack of(UUID deathId, Identifier sourceMob, int count) {
        ItemStack stack = new ItemStack(TitheItems.PRIMAL_EMBER, count);
        stack.set(TitheComponents.DEATH_ID, deathId);
        stack.set(TitheComponents.SOURCE_MOB, sourceMob);
        return stack;
    }

    /** The entity type this ember came from, if the stack carries one. */
    public static Optional<Identifier> sourceOf(ItemStack stack) {
        return Optional.ofNullable(stack.get(TitheComponents.SOURCE_MOB));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        // Embers without a source component get no extra tooltip line. An id missing from the
        // entity registry is shown as its identifier text instead of a translated name.
        sourceOf(stack).ifPresent(sourceId -> {
            Component name = BuiltInRegistries.ENTITY_TYPE.getOptional(sourceId)
                    .map(type -> type.getDescription())
                    .orElseGet(() -> Component.literal(sourceId.toString()));
            lines.accept(Component.translatable("item.tithe.primal_ember.source", name)
                    .withStyle(ChatFormatting.DARK_GRAY));
        });
    }
}
