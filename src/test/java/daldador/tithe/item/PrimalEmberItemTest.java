package daldador.tithe.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.Identifier;

import daldador.tithe.TestServer;

/** Job 12: an ember's tooltip names the mob it was drawn from. */
class PrimalEmberItemTest {
    @Test
    void tooltipNamesTheSourceMob() {
        TestServer.start(); // the mod's items are registered on the first start
        List<String> lines = PrimalEmberItem.of(UUID.randomUUID(), Identifier.withDefaultNamespace("blaze"), 2)
                .getTooltipLines().stream().map(line -> line.getString()).toList();
        assertEquals(List.of("Primal Ember", "Drawn from: Blaze"), lines);
    }
}
