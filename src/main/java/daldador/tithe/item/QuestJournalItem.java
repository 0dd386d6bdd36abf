/*
 * Implements a book item that shows either one death's contract or a shared ledger, chosen by
 * whether the stack carries a death id component. Each server-side open rebuilds written-book
 * pages from TitheState, syncs the stack and then opens the vanilla viewer, so the stored pages
 * only reflect the last open. Ledger pages list waiting deaths as clickable names whose custom
 * click carries BIND_CLICK_ID with the death id as payload. A periodic inventory tick releases a
 * bound journal once its death is no longer found in the state, turning it back into a ledger.
 */
package daldador.tithe.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;

import daldador.tithe.Tithe;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.registry.TitheComponents;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.state.TitheState;
import daldador.tithe.toll.TollFormula;

/**
 * A journal that is either bound to one death (a quest journal) or unbound (the ledger).
 *
 * The binding lives in the stack ({@link TitheComponents#DEATH_ID}). On every open the
 * pages are rebuilt server-side and shown through vanilla's written-book viewer.
 */
public class QuestJournalItem extends Item {

    /**
     * Objectives per quest page; for example, nine objectives give pages holding 4, 4 and 1.
     */
    private static final int OBJECTIVES_PER_PAGE = 4;

    /**
     * Waiting deaths per ledger page; the first such page also carries the waiting-list header
     * above its names.
     */
    private static final int WAITING_PER_PAGE = 4;

    /** Ticks between existence checks on a bound journal. */
    private static final int RELEASE_CHECK_INTERVAL = 60;

    public QuestJournalItem(Properties properties) {
        super(properties);
    }

    // region Binding

    /** A journal already bound to one death. */
    public static ItemStack bound(UUID deathId) {
        // A fresh stack has no stored pages; they are written into it on the first open.
        ItemStack stack = new ItemStack(TitheItems.QUEST_JOURNAL);
        stack.set(TitheComponents.DEATH_ID, deathId);
        return stack;
    }

    /**
     * An empty result means the stack is an unbound ledger; name, tooltip, release check and page
     * building all key off this.
     */
    public static Optional<UUID> deathIdOf(ItemStack stack) {
        return Optional.ofNullable(stack.get(TitheComponents.DEATH_ID));
    }

    /** Binds a journal to a death. */
    public static void bind(ItemStack stack, UUID deathId) {
        // Overwrites any earlier binding but keeps the old death's stored pages until the next
        // open rebuilds them.
        stack.set(TitheComponents.DEATH_ID, deathId);
    }

    /** Unbinds a journal, turning it back into a ledger. */
    public static void release(ItemStack stack) {
        stack.remove(TitheComponents.DEATH_ID);
        // Drop the stored quest pages; the next open renders the ledger.
        stack.remove(DataComponents.WRITTEN_BOOK_CONTENT);
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name depends only on an id being present, so a journal whose death has vanished
        // keeps the quest-journal name until the release check clears it.
        return deathIdOf(stack).isPresent()
                ? Component.translatable("item.tithe.quest_journal")
                : Component.translatable("item.tithe.ledger");
    }

    // endregion

    // region Release check

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
        // Keyed off world time rather than a per-stack counter, so all journals are checked on the
        // same tick. For example, game time 120 checks and 121 returns early.
        if (level.getGameTime() % RELEASE_CHECK_INTERVAL != 0) {
            return;
        }
        Optional<UUID> bound = deathIdOf(stack);
        if (bound.isEmpty()) {
            return;
        }
        // A missing death drops both the binding and the cached pages. An open before this check
        // still copes with the stale id, because buildContent then falls back to the ledger.
        if (TitheState.get(level.getServer()).deathById(bound.get()).isEmpty()) {
            release(stack);
        }
    }

    // endregion

    // region Opening

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server rebuilds the pages and opens the viewer; SUCCESS_SERVER reports the use
        // as handled there.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            open(serverPlayer, serverLevel, stack, hand);
            return InteractionResult.SUCCESS_SERVER;
        }
        // Client side continues the swing animation; the book opens on the server.
        return InteractionResult.SUCCESS;
    }

    /** Renders the journal's pages into the stack and opens the book viewer. */
    public static void open(ServerPlayer player, ServerLevel level, ItemStack stack, InteractionHand hand) {
        TitheState state = TitheState.get(level.getServer());
        // The pages are written into the held stack itself, which is what the viewer then reads on
        // the client.
        stack.set(DataComponents.WRITTEN_BOOK_CONTENT, buildContent(stack, state, player));
        // Sync the rewritten stack to the client before opening the viewer.
        player.containerMenu.broadcastChanges();
        player.openItemGui(stack, hand);
    }

    private static WrittenBookContent buildContent(ItemStack stack, TitheState state, ServerPlayer reader) {
        // A stale death id yields an empty lookup here, so the reader sees ledger pages even
        // though the stack is still bound.
        Optional<DeathRecord> bound = deathIdOf(stack).flatMap(state::deathById);
        List<Component> pages = bound.isPresent()
                ? questPages(bound.get())
                : ledgerPages(state, reader);
        // The title is the dead player's name for a quest, or a fixed ledger title otherwise. The
        // author is fixed, the generation is 0, and the final true marks the content as resolved.
        String title = bound.map(DeathRecord::playerName).orElse("The Ledger");
        return new WrittenBookContent(
                Filterable.passThrough(title),
                "The World",
                0,
                pages.stream().map(Filterable::passThrough).toList(),
                true);
    }

    // endregion

    // region Quest journal — one death's contract

    private static List<Component> questPages(DeathRecord death) {
        // Pages run in this order: the summary header, the three how-to pages, then the objective
        // pages. A death with no objectives gets only the first four pages.
        List<Component> pages = new ArrayList<>();

        // First page: summary of the death.
        MutableComponent header = Component.empty()
                .append(Component.translatable("tithe.journal.header", death.playerName()).withStyle(ChatFormatting.BOLD))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("tithe.journal.difficulty",
                        String.format("%.2f", death.difficulty())))
                .append(Component.literal("\n"))
                .append(Component.translatable("tithe.journal.paid",
                        death.completedObjectiveCount(), death.objectives().size()));
        // The final-tier note is added only when the death record itself is flagged.
        if (death.finalTier()) {
            header.append(Component.literal("\n\n"))
                    .append(Component.translatable("tithe.journal.final_tier"));
        }
        pages.add(header);

        // Then the how-to pages shared with the ledger.
        pages.addAll(instructionPages());

        // Then the objectives, a few per page.
        List<Objective> objectives = death.objectives();
        // Each outer step starts a new page at index i. For example, six objectives give i = 0
        // covering objectives 0 to 3, and i = 4 covering 4 and 5 with end capped at 6.
        for (int i = 0; i < objectives.size(); i += OBJECTIVES_PER_PAGE) {
            MutableComponent page = Component.empty();
            int end = Math.min(i + OBJECTIVES_PER_PAGE, objectives.size());
            for (int j = i; j < end; j++) {
                // Separators go only between objectives, never before the first one on a page.
                if (j > i) {
                    page.append(Component.literal("\n\n"));
                }
                page.append(describeObjective(objectives.get(j)));
            }
            pages.add(page);
        }
        return pages;
    }

    /** The how-to pages shared by quest journals and the ledger. */
    private static List<Component> instructionPages() {
        // Returns an immutable list, so both callers copy it into their own lists with addAll.
        return List.of(
                Component.empty()
                        .append(Component.translatable("tithe.journal.how_header").withStyle(ChatFormatting.BOLD))
                        .append(Component.literal("\n\n"))
                        .append(Component.translatable("tithe.journal.how_1")),
                Component.empty()
                        .append(Component.translatable("tithe.journal.how_2"))
                        .append(Component.literal("\n\n"))
                        .append(Component.translatable("tithe.journal.how_ember")),
                Component.translatable("tithe.journal.how_3"));
    }

    // endregion

    // region The ledger

    private static List<Component> ledgerPages(TitheState state, ServerPlayer reader) {
        // The forecast uses the reader's own id, so each player sees their own figures. The same
        // value decides the final-tier warning below.
        double forecast = state.difficultyFor(reader.getUUID());
        MutableComponent status = Component.empty()
                .append(Component.translatable("tithe.journal.ledger_header").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("tithe.status.toll", state.globalToll()))
                .append(Component.literal("\n"))
                .append(Component.translatable("tithe.status.history",
                        state.revivalsOf(reader.getUUID()),
                        String.format("%.2f", state.personalWeightOf(reader.getUUID()))))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("tithe.journal.forecast", String.format("%.2f", forecast)));
        if (TollFormula.isFinalTier(forecast)) {
            status.append(Component.literal("\n\n"))
                    .append(Component.translatable("tithe.status.final_tier"));
        }

        List<Component> pages = new ArrayList<>();
        pages.add(status);
        // When the state is wiped, the notice gets a page of its own between the status page and
        // the how-to pages.
        if (state.isWiped()) {
            pages.add(Component.translatable("tithe.status.wiped").withStyle(ChatFormatting.BOLD));
        }
        pages.addAll(instructionPages());

        // The waiting list, with clickable names.
        List<DeathRecord> waiting = state.deathsInOrder();
        // An empty waiting list produces no waiting pages, so even the header is left out.
        for (int i = 0; i < waiting.size(); i += WAITING_PER_PAGE) {
            MutableComponent page = Component.empty();
            // Only the first waiting page carries the header, so it holds the header plus up to
            // four names.
            if (i == 0) {
                page.append(Component.translatable("tithe.journal.waiting_header").withStyle(ChatFormatting.BOLD))
                        .append(Component.literal("\n"));
            }
            int end = Math.min(i + WAITING_PER_PAGE, waiting.size());
            for (int j = i; j < end; j++) {
                DeathRecord death = waiting.get(j);
                page.append(Component.literal("\n"))
                        .append(Component.translatable("tithe.status.waiting",
                                nameLink(death), death.completedObjectiveCount(), death.objectives().size()));
            }
            pages.add(page);
        }
        return pages;
    }

    /** A player name that binds a journal to that death when clicked. */
    private static Component nameLink(DeathRecord death) {
        // The name is underlined and carries a custom click with BIND_CLICK_ID and the death id as
        // a string tag; hovering shows whose quest it opens.
        return Component.literal(death.playerName()).withStyle(style -> style
                .withUnderlined(true)
                .withClickEvent(new ClickEvent.Custom(BIND_CLICK_ID,
                        Optional.of(StringTag.valueOf(death.deathId().toString()))))
                .withHoverEvent(new HoverEvent.ShowText(
                        Component.translatable("tithe.journal.open_quest", death.playerName()))));
    }

    /**
     * Custom click id carried by the waiting-list names; the payload is the death id.
     */
    public static final Identifier BIND_CLICK_ID = Tithe.id("bind_journal");

    // endregion

    // region Tooltip & display strings

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        // The tooltip follows the same presence test as getName: the ledger description when
        // unbound, a bound note otherwise.
        if (deathIdOf(stack).isEmpty()) {
            lines.accept(Component.translatable("item.tithe.ledger.desc").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            lines.accept(Component.translatable("item.tithe.quest_journal.bound").withStyle(ChatFormatting.DARK_GREEN));
        }
    }

    /**
     * Renders one objective, dark green when complete and dark red while owed.
     */
    private static Component describeObjective(Objective objective) {
        // The colour follows completion. The translation key is the objective prefix plus the
        // type's serialized name, with the target's display name, progress and required count as
        // arguments.
        ChatFormatting colour = objective.isComplete() ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_RED;
        return Component.translatable(
                "tithe.journal.objective." + objective.type().getSerializedName(),
                displayName(objective),
                objective.progress(),
                objective.required()).withStyle(colour);
    }

    private static Component displayName(Objective objective) {
        Identifier target = objective.target();
        // Entity-based types resolve the target through the entity registry and item-based types
        // through the item registry, with unknown ids shown as raw text. The switch has no
        // default, so any new objective type needs a case here.
        return switch (objective.type()) {
            case MOB_DROP, SLAIN -> BuiltInRegistries.ENTITY_TYPE.getOptional(target)
                    .map(type -> type.getDescription())
                    .orElseGet(() -> Component.literal(target.toString()));
            case STRUCTURE_LOOT, CRAFTED -> BuiltInRegistries.ITEM.getOptional(target)
                    .map(item -> Component.translatable(item.getDescriptionId()))
                    .orElseGet(() -> Component.literal(target.toString()));
        };
    }

    // endregion
}
