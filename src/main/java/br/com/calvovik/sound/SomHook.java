package br.com.calvovik.sound;

import java.util.function.Consumer;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Ponto de extensão comum (server + cliente) para o som das máquinas. Os ganchos são
 * no-ops por padrão e podem ser substituídos pelo código de som do cliente; assim quem
 * os chama só conhece esta classe e fica livre de imports de cliente.
 */
public final class SomHook {
    /** Avisa que uma máquina trabalhou neste tick. */
    public static Consumer<BlockEntity> tique = be -> {};

    /** Esquece o estado de som das máquinas. */
    public static Runnable esquece = () -> {};

    private SomHook() {}
}
