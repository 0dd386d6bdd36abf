package daldador.tithe.ritual;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.GameType;

import daldador.tithe.death.DeathHandler;
import daldador.tithe.state.ReturnPoint;

/**
 * Server-side revival visuals.
 * <p>
 * A <b>return</b> puts the player in spectator at the return point and holds them
 * there while a soul column rises; at the burst they are restored to life. A
 * <b>summons</b> plays a rising soul spiral at a point with no player attached.
 */
public final class Homecoming
{
    private Homecoming() {}

    private enum Kind { RETURN, SUMMONS }

    /** One in-flight ceremony. */
    private record Effect(ServerLevel level, ReturnPoint point, int age, UUID held, Kind kind) {}

    /**
     * Effect records are immutable, so tick() replaces each entry with the next age.
     */
    private static final List<Effect> ACTIVE = new ArrayList<>();

    /**
     * Players currently being returned; a second welcome for one of them is ignored
     * until their burst.
     */
    private static final Set<UUID> IN_FLIGHT = new HashSet<>();

    /**
     * A return runs ages 0–59. Ages 0–39 are the rise, 40 is the burst, and 41–59 are 19 ticks of
     * glow.
     */
    private static final int RETURN_TICKS = 60;
    private static final int BURST_TICK = 40;
    private static final int RING_POINTS = 12;
    private static final double COLUMN_HEIGHT = 2.6;
    private static final double RING_START_RADIUS = 2.2;
    private static final double RING_END_RADIUS = 0.25;
    /**
     * Squared distance: 0.25 lets the player drift 0.5 blocks before being snapped back.
     */
    private static final double HOLD_SLACK_SQUARED = 0.25;

    /**
     * Over 80 ticks the spiral climbs 30 blocks in 4 turns, so each turn rises 7.5 blocks.
     */
    private static final int SUMMONS_TICKS = 80;
    private static final double SUMMONS_HEIGHT = 30.0;
    private static final double SUMMONS_RADIUS = 1.2;
    private static final int SUMMONS_TURNS = 4;

    /**
     * Brings the returning player home: spectator, over the exit, held there by the
     * ritual, returned to their life when it breaks.
     */
    public static void welcome(ServerPlayer player, ReturnPoint exit)
    {
        MinecraftServer server = player.level().getServer();
        ServerLevel level = server.getLevel(exit.dimension());
        // The exit's dimension is gone, so the return finishes in place without marking IN_FLIGHT.
        if (level == null)
        {
            // The exit's dimension is gone: restore the player where they stand and
            // finish the return.
            restore(player);
            DeathHandler.completeReturn(player);
            return;
        }

        // A dying player is left alone. Nothing starts and IN_FLIGHT stays unmarked.
        if (player.isDeadOrDying())
        {
            return;
        }

        // A player already being returned is not started a second time.
        if (!IN_FLIGHT.add(player.getUUID()))
        {
            return;
        }

        player.setGameMode(GameType.SPECTATOR);
        place(player, level, exit);
        // Passing the player's id is what makes advance() hold and later restore them.
        begin(level, exit, player.getUUID(), Kind.RETURN);
    }

    /** Plays the summons spiral at a point, with no player attached. */
    public static void summon(ServerLevel world, ReturnPoint altar)
    {
        // With no held id, advance() does nothing, so no player is held or restored.
        begin(world, altar, null, Kind.SUMMONS);
    }

    /** Returns the player to a full, living survival state. */
    private static void restore(ServerPlayer player)
    {
        player.setGameMode(GameType.SURVIVAL);
        player.setHealth(player.getMaxHealth());
        // Adding 20 fills the food bar from any level.
        player.getFoodData().eat(20, 1.0f);
        player.removeAllEffects();
        player.setDeltaMovement(0, 0, 0);
        // Cleared so the distance fallen before the revival deals no damage.
        player.fallDistance = 0;
    }

    private static void place(ServerPlayer player, ServerLevel level, ReturnPoint exit)
    {
        // Momentum and fall distance are cleared before the teleport so neither carries over to
        // the exit.
        player.setDeltaMovement(0, 0, 0);
        player.fallDistance = 0;
        // Absolute placement, keeping the player's current rotation.
        player.teleportTo(level, exit.x(), exit.y(), exit.z(), Set.of(), player.getYRot(), player.getXRot(), true);
    }

    /** Advances every active ceremony by one tick. Call once per server tick. */
    public static void tick()
    {
        if (ACTIVE.isEmpty())
        {
            return;
        }

        // Iterates backwards so remove(i) only shifts entries already visited.
        for (int i = ACTIVE.size() - 1; i >= 0; i--)
        {
            Effect fx = ACTIVE.get(i);
            // Drawing uses the current age before advance() decides whether to hold or release.
            step(fx);
            UUID held = advance(fx);

            int ticks = fx.kind() == Kind.RETURN ? RETURN_TICKS : SUMMONS_TICKS;
            // Age runs 0..ticks-1. A return is dropped after drawing age 59.
            if (fx.age() + 1 >= ticks)
            {
                ACTIVE.remove(i);
            }
            else
            {
                // Stores the held id from advance(), which is null once the player is released.
                ACTIVE.set(i, new Effect(fx.level(), fx.point(), fx.age() + 1, held, fx.kind()));
            }
        }
    }

    private static void begin(ServerLevel level, ReturnPoint point, UUID held, Kind kind)
    {
        // Starts at age 0 and is appended at the end. If this runs during tick(), the backward
        // loop has already passed that index, so the first step comes next tick.
        ACTIVE.add(new Effect(level, point, 0, held, kind));
        double x = point.x();
        double y = point.y();
        double z = point.z();

        if (kind == Kind.RETURN)
        {
            level.sendParticles(ParticleTypes.SOUL, x, y + 0.1, z, 40, 1.2, 0.1, 1.2, 0.06);
            level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, x, y + 0.2, z, 30, 0.9, 0.3, 0.9, 0.08);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, x, y, z, 60, 0.6, 0.1, 0.6, 0.9);
            level.playSound(null, point.pos(), SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 0.6f);
            level.playSound(null, point.pos(), SoundEvents.CONDUIT_ACTIVATE, SoundSource.BLOCKS, 0.7f, 1.4f);
        }
        else
        {
            level.sendParticles(ParticleTypes.SOUL, x, y + 0.2, z, 50, 0.8, 0.2, 0.8, 0.05);
            level.playSound(null, point.pos(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.BLOCKS, 1.0f, 0.5f);
            level.playSound(null, point.pos(), SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 0.8f, 0.7f);
        }
    }

    /**
     * Holds the player during the rise and restores them at the burst.
     *
     * @return the id still held, or null once the player is released.
     */
    private static UUID advance(Effect fx)
    {
        UUID held = fx.held();
        // A summons, or a return whose player has already been released.
        if (held == null)
        {
            return null;
        }
        if (fx.age() < BURST_TICK)
        {
            hold(fx, held);
            return held;
        }
        // After the burst the player is no longer held; only the glow continues.
        if (fx.age() > BURST_TICK)
        {
            return null;
        }

        // The burst tick: reached once per return.
        try
        {
            // An offline or removed player is neither restored nor completed, but IN_FLIGHT is
            // still cleared below.
            ServerPlayer player = fx.level().getServer().getPlayerList().getPlayer(held);
            if (player == null || player.isRemoved() || player.hasDisconnected())
            {
                return null;
            }

            // Placed before restore, so the player reaches survival already standing on the exit.
            place(player, fx.level(), fx.point());
            restore(player);
            DeathHandler.completeReturn(player);
        }
        finally
        {
            // Free the player for a later return, whether or not they were still online.
            IN_FLIGHT.remove(held);
        }
        return null;
    }

    /** Keeps the player at the return point while the column rises. */
    private static void hold(Effect fx, UUID held)
    {
        // An offline player is skipped this tick, and the effect keeps running.
        ServerPlayer player = fx.level().getServer().getPlayerList().getPlayer(held);
        if (player == null)
        {
            return;
        }
        ReturnPoint point = fx.point();
        // Beyond the slack the player is snapped back; inside it only their velocity is zeroed.
        if (player.distanceToSqr(point.x(), point.y(), point.z()) > HOLD_SLACK_SQUARED)
        {
            place(player, fx.level(), point);
        }
        else
        {
            player.setDeltaMovement(0, 0, 0);
        }
    }

    private static void step(Effect fx)
    {
        if (fx.kind() == Kind.RETURN)
        {
            stepReturn(fx);
        }
        else
        {
            stepSummons(fx);
        }
    }

    /** Return: a shrinking, rising spiral at the exit, a burst, then a lingering glow. */
    private static void stepReturn(Effect fx)
    {
        ServerLevel level = fx.level();
        ReturnPoint point = fx.point();
        int age = fx.age();
        double x = point.x();
        double y = point.y();
        double z = point.z();

        if (age < BURST_TICK)
        {
            // Progress runs from 0 to 0.975 before the burst. At age 20 it is 0.5, giving radius
            // 1.225, height 1.3 and one full turn of twist. Twist reaches two turns in all.
            double progress = age / (double) BURST_TICK;
            double radius = RING_START_RADIUS + (RING_END_RADIUS - RING_START_RADIUS) * progress;
            double height = COLUMN_HEIGHT * progress;
            double twist = progress * Math.PI * 2.0 * 2.0;

            for (int i = 0; i < RING_POINTS; i++)
            {
                // Twelve points spaced 30° apart, rotated together by the twist.
                double angle = twist + (Math.PI * 2.0 * i / RING_POINTS);
                double px = x + Math.cos(angle) * radius;
                double pz = z + Math.sin(angle) * radius;

                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, y + height, pz, 1, 0, 0, 0, 0);
                level.sendParticles(ParticleTypes.END_ROD, px, y + height * 0.6, pz, 1, 0, 0, 0, 0.01);
            }

            level.sendParticles(ParticleTypes.REVERSE_PORTAL, x, y + height * 0.5, z, 4, 0.25, 0.4, 0.25, 0.35);
        }
        else if (age == BURST_TICK)
        {
            // The burst is centred at 0.7 of the column, 1.82 blocks up.
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, x, y + COLUMN_HEIGHT * 0.7, z, 120, 0.5, 0.6, 0.5, 0.55);
            level.sendParticles(ParticleTypes.END_ROD, x, y + COLUMN_HEIGHT * 0.7, z, 60, 0.2, 0.2, 0.2, 0.35);
            // A tinted flash rather than a white one.
            level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0.55F, 0.95F, 0.72F),
                    x, y + COLUMN_HEIGHT * 0.7, z, 1, 0, 0, 0, 0);
            level.playSound(null, point.pos(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0f, 1.0f);
            level.playSound(null, point.pos(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.0f, 0.8f);
        }
        else
        {
            level.sendParticles(ParticleTypes.GLOW, x, y + 1.0, z, 3, 0.4, 0.8, 0.4, 0.02);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, y + 1.0, z, 2, 0.5, 0.8, 0.5, 0.0);
        }
    }

    /** Summons: two strands of souls spiralling up from the point. */
    private static void stepSummons(Effect fx)
    {
        ServerLevel level = fx.level();
        ReturnPoint altar = fx.point();
        // At age 40, progress is 0.5, giving height 15 and two turns.
        double progress = fx.age() / (double) SUMMONS_TICKS;
        double height = SUMMONS_HEIGHT * progress;
        double twist = progress * Math.PI * 2.0 * SUMMONS_TURNS;

        for (int strand = 0; strand < 2; strand++)
        {
            // The two strands are π apart, on opposite sides of the point.
            double angle = twist + strand * Math.PI;
            double px = altar.x() + Math.cos(angle) * SUMMONS_RADIUS;
            double pz = altar.z() + Math.sin(angle) * SUMMONS_RADIUS;
            level.sendParticles(ParticleTypes.SOUL, px, altar.y() + height, pz, 2, 0.02, 0.02, 0.02, 0.0);
        }
    }
}
