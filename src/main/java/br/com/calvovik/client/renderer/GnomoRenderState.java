/*
 * Adds the beam data: the active power, interpolated power ticks, and the hand and aim points
 * relative to the entity, both starting non-null at Vec3.ZERO.
 */
package br.com.calvovik.client.renderer;

import net.minecraft.world.phys.Vec3;

// Magnatas — estado de render do Gnomo: poder e o feixe (duas pontas: mão e
// mira, relativas à posição da entidade).
public class GnomoRenderState extends ChefeRenderState {
    public int poder;          // poder ativo (1 e 2 desenham o feixe)
    public float poderTempo;   // ticks do poder
    public Vec3 mao = Vec3.ZERO;  // início do feixe: a mão erguida
    public Vec3 mira = Vec3.ZERO; // fim do feixe: onde mirou
}
