/*
 * Tests that the wyrm reactor explosion-mode command changes the shared config only when the
 * source has permission level 2, and that with no mode argument it still succeeds.
 */
package br.com.calvovik.wyrm.comando;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.config.ReatorWyrmConfig;
import net.minecraft.commands.CommandSourceStack;

class ComandoReatorWyrmTest {

    @Test
    void explosionModeIsReadAndSetByOperatorsOnly() {
        Jogo j = Jogo.novo();
        var comandos = j.servidor.getCommands();
        try {
            // At permission level 0 the command returns 0 and the mode stays ORIGINAL.
            assertEquals(0, comandos.performPrefixedCommand(CommandSourceStack.forPlayer(j.jogador, 0), "/magnatas reatorwyrm explosao desativada"));
            assertEquals(ReatorWyrmConfig.ModoExplosao.ORIGINAL, ReatorWyrmConfig.modo());
            CommandSourceStack op = CommandSourceStack.forPlayer(j.jogador, 2);
            assertEquals(1, comandos.performPrefixedCommand(op, "/magnatas reatorwyrm explosao sem_blocos"));
            assertEquals(ReatorWyrmConfig.ModoExplosao.SEM_BLOCOS, ReatorWyrmConfig.modo());
            assertEquals(1, comandos.performPrefixedCommand(op, "/magnatas reatorwyrm explosao"));
        } finally {
            // The mode is a shared config value, so it is reset even when an assert fails.
            ReatorWyrmConfig.MODO.set(ReatorWyrmConfig.ModoExplosao.ORIGINAL);
        }
    }
}
