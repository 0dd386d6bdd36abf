// Stand-in for the game: a creative inventory tab whose contents its generator lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class CreativeModeTab {
    public enum Row { TOP, BOTTOM }

    public interface Output {
        void accept(ItemLike item);
    }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    private final DisplayItemsGenerator generator;

    private CreativeModeTab(DisplayItemsGenerator generator) {
        this.generator = generator;
    }

    public static Builder builder(Row row, int column) {
        return new Builder();
    }

    /** Runs the generator and lists what it accepts, blocks by their item form. */
    public List<ItemStack> buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        generator.accept(parameters, item -> items.add(new ItemStack(item)));
        return items;
    }

    public static final class Builder {
        private DisplayItemsGenerator generator = (parameters, output) -> {};

        /** The title and icon show only in a client's creative screen, which this stand-in lacks. */
        public Builder title(Component value) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> value) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator value) {
            generator = value;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(generator);
        }
    }
}
