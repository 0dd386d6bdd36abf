// Stand-in for the mod library: player join and respawn events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    private ServerPlayerEvents() {}

    public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(listeners -> (oldPlayer, newPlayer, alive) ->
            listeners.forEach(listener -> listener.afterRespawn(oldPlayer, newPlayer, alive)));

    public static final Event<Join> JOIN = new Event<>(listeners -> player ->
            listeners.forEach(listener -> listener.onJoin(player)));

    public interface AfterRespawn {
        /** Alive is true when the respawn follows leaving the End rather than a death. */
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }

    public interface Join {
        void onJoin(ServerPlayer player);
    }
}
