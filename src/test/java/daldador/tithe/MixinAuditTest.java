package daldador.tithe;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * Issue 6: every mixin in tithe.mixins.json applies to its target. (Not in daldador.tithe.mixin:
 * Mixin refuses to load any other class from a mixin package.)
 */
class MixinAuditTest {
    @Test
    void auditPasses() {
        TestServer.start();
        assertDoesNotThrow(() -> MixinEnvironment.getCurrentEnvironment().audit());
    }
}
