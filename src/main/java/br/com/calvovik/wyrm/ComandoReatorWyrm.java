/*
 * Registers an operator command tree under magnatas reatorwyrm explosao. The bare explosao literal
 * reports the explosion mode currently held in ReatorWyrmConfig. Each ModoExplosao constant gets
 * its own child literal, and running that child stores the constant as the new mode. Both paths
 * reply with a translated message whose mode label is built by nome.
 */
package br.com.calvovik.wyrm;

import br.com.calvovik.wyrm.config.ReatorWyrmConfig;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Comando de operador ({@code /magnatas reatorwyrm explosao ...}) que mostra ou define o modo de
 * explosão do reator Wyrm guardado em {@link ReatorWyrmConfig#MODO}.
 */
@EventBusSubscriber(modid = "calvovik")
public final class ComandoReatorWyrm {

    private ComandoReatorWyrm() {
    }

    @SubscribeEvent
    static void registra(RegisterCommandsEvent evento) {
        LiteralArgumentBuilder<CommandSourceStack> explosao = Commands.literal("explosao")
                .executes(ctx -> informa(ctx.getSource()));

        // The loop adds one lowercase literal per enum constant. A new constant therefore becomes
        // a subcommand without further changes, and nome derives its label key from the same
        // lowercase name. Locale.ROOT keeps the lowercase form the same whatever the server's
        // default locale is.
        for (ReatorWyrmConfig.ModoExplosao modo : ReatorWyrmConfig.ModoExplosao.values()) {
            explosao.then(Commands.literal(modo.name().toLowerCase(Locale.ROOT))
                    .executes(ctx -> define(ctx.getSource(), modo)));
        }

        evento.getDispatcher().register(Commands.literal("magnatas").then(
                Commands.literal("reatorwyrm")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(explosao)));
    }

    private static Component nome(ReatorWyrmConfig.ModoExplosao modo) {
        return Component.translatable("command.calvovik.reatorwyrm.modo."
                + modo.name().toLowerCase(Locale.ROOT));
    }

    private static int informa(CommandSourceStack fonte) {
        fonte.sendSuccess(() -> Component.translatable(
                "command.calvovik.reatorwyrm.atual", nome(ReatorWyrmConfig.modo())), false);
        return 1;
    }

    private static int define(CommandSourceStack fonte, ReatorWyrmConfig.ModoExplosao modo) {
        ReatorWyrmConfig.MODO.set(modo);
        // Calling save after set writes the change to the config file, not only to the in-memory
        // value.
        ReatorWyrmConfig.MODO.save();

        // Passing true also sends the change as admin feedback to other operators. informa passes
        // false, so only the caller sees its reply. Returning 1 reports one success to Brigadier.
        fonte.sendSuccess(() -> Component.translatable(
                "command.calvovik.reatorwyrm.definido", nome(modo)), true);
        return 1;
    }
}
