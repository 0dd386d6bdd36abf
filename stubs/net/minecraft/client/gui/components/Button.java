// Stand-in for the game client: a button that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() { onPress.onPress(this); }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * The bounds are dropped here, while the game's builder sets the button's position and
         * size from them.
         */
        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }

        public Button build() {
            return new Button(message, onPress);
        }
    }
}
