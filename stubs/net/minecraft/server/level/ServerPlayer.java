// Stand-in for the game: a player connected to the server; what they see is printed to the console.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.Filterable;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.GameType;

/**
 * Keeps a player's messages, game mode and hunger in plain fields, and prints what the game would
 * send to the client: messages, and opened written books as text, with the console line each
 * custom click would send. Each tick also picks up nearby items and ticks carried ones.
 */
public class ServerPlayer extends Player {
    /** Item entities within 1.5 blocks are picked up. */
    private static final double PICKUP_RANGE_SQUARED = 2.25;

    private final MinecraftServer server;
    private final FoodData foodData = new FoodData();
    private final List<Component> messages = new ArrayList<>();
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }

    public NameAndId nameAndId() {
        return new NameAndId(getUUID(), getGameProfile().name());
    }

    public GameType gameMode() { return gameMode; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    public FoodData getFoodData() { return foodData; }

    /** Every system message this player has received, oldest first. */
    public List<Component> messages() { return messages; }

    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[" + getGameProfile().name() + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        // Any operator gets level 4 here, whereas the game gives each operator the level stored
        // for it in the operator list.
        return new CommandSourceStack(server, serverLevel(), this, getGameProfile().name(),
                server.getPlayerList().isOp(getUUID()) ? 4 : 0, this::sendSystemMessage);
    }

    /** Shows a written book as the player's screen would: its title, then each page. */
    public void openItemGui(ItemStack stack, InteractionHand hand) {
        WrittenBookContent book = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (book == null) return;
        StringBuilder screen = new StringBuilder("[" + getGameProfile().name() + " reads] " + book.title().raw());
        List<Filterable<Component>> pages = book.pages();
        for (int page = 0; page < pages.size(); page++) {
            Component text = pages.get(page).raw();
            screen.append("\n  --- page ").append(page + 1).append(" of ").append(pages.size()).append(" ---\n  ")
                    .append(text.getString().replace("\n", "\n  "));
            appendClicks(text, screen);
        }
        System.out.println(screen);
    }

    /** Text that sends a custom click action, with the console line that clicks it. */
    private void appendClicks(Component text, StringBuilder screen) {
        if (text.getStyle().clickEvent() instanceof ClickEvent.Custom click) {
            screen.append("\n  (clicking \"").append(text.getString()).append("\" sends: click ")
                    .append(getGameProfile().name()).append(' ').append(click.id())
                    .append(click.payload().map(tag -> tag instanceof StringTag string ? " " + string.value() : "").orElse(""))
                    .append(')');
        }
        if (text instanceof MutableComponent mutable) {
            for (Object arg : mutable.getArgs()) {
                if (arg instanceof Component component) appendClicks(component, screen);
            }
        }
        text.getSiblings().forEach(sibling -> appendClicks(sibling, screen));
    }

    public void teleportTo(ServerLevel target, double x, double y, double z, Set<?> relatives, float yRot, float xRot,
            boolean resetCamera) {
        if (target != level) {
            serverLevel().removePlayer(this);
            level = target;
            target.addPlayer(this);
        }
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    /** Throws a stack from the player's position; it cannot be picked up for two seconds. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        ItemEntity entity = new ItemEntity(level, getX(), getY() + 1.3, getZ(), stack.copy());
        entity.setPickUpDelay(40);
        stack.setCount(0);
        serverLevel().addFreshEntity(entity);
        return entity;
    }

    public boolean hasDisconnected() { return disconnected; }

    public void disconnect() {
        disconnected = true;
        discard();
    }

    /** A dead player comes back to life; this stand-in keeps the same player object. */
    public void respawn() {
        dead = false;
        setHealth(getMaxHealth());
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(this, this, false);
    }

    /** Picks up item entities in reach, then ticks every carried item. */
    @Override
    public void tick() {
        super.tick();
        Inventory inventory = getInventory();
        if (isAlive() && gameMode != GameType.SPECTATOR) {
            for (Entity entity : serverLevel().getEntities()) {
                // Reach is measured from the player's position here; the game instead picks up
                // items whose boxes meet the player's box grown by one block sideways and half a
                // block up and down.
                if (entity instanceof ItemEntity item && !item.isRemoved() && !item.hasPickUpDelay()
                        && distanceToSqr(item) <= PICKUP_RANGE_SQUARED) {
                    inventory.add(item.getItem());
                    if (item.getItem().isEmpty()) item.discard();
                }
            }
        }
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                stack.getItem().inventoryTick(stack, serverLevel(), this, null);
            }
        }
    }
}
