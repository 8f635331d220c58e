/*
 * Client particle that grows from size 1 toward 151 over a fixed 100-tick life while staying in
 * place. It keeps full opacity for the first quarter and then fades out. Fabrica creates one at
 * the spawn position, ignores the velocity arguments and always uses the sprite set's first
 * sprite.
 */
package br.com.calvovik.wyrm.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class ImplosaoParticle extends SingleQuadParticle {
   private static final float TAMANHO_MAXIMO = 150.0F;
   private static final int DURACAO = 100;

   protected ImplosaoParticle(ClientLevel nivel, double x, double y, double z, SpriteSet folhas) {
      super(nivel, x, y, z, folhas.first());
      this.lifetime = DURACAO;
      this.hasPhysics = false;
      this.xd = this.yd = this.zd = 0.0;
      this.rCol = this.gCol = this.bCol = 1.0F;
      this.quadSize = 1.0F;
   }

   /**
    * Returns a fixed value, so brightness does not depend on the surrounding world light.
    */
   public int getLightCoords(float parcial) {
      return 15728880;
   }

   public float getQuadSize(float parcial) {
      // Size follows t^0.7, using age plus the partial tick, so it grows fast early and then
      // slows; at half life it is about 1 + 0.616 * 150 ≈ 93.
      float t = Mth.clamp((this.age + parcial) / this.lifetime, 0.0F, 1.0F);
      return 1.0F + (float)Math.pow(t, 0.7) * TAMANHO_MAXIMO;
   }

   public void tick() {
      this.xo = this.x;
      this.yo = this.y;
      this.zo = this.z;
      // The post-increment compares the old age, so the particle is removed on the tick that
      // starts with age equal to lifetime.
      if (this.age++ >= this.lifetime) {
         this.remove();
      } else {
         float t = (float)this.age / this.lifetime;
         // Alpha stays 1 until t = 0.25, then falls as 1 - q² with q running from 0 to 1 over the
         // rest; at t = 0.625, q = 0.5 and alpha = 0.75.
         float queda = Math.max(0.0F, (t - 0.25F) / 0.75F);
         this.setAlpha(Mth.clamp(1.0F - queda * queda, 0.0F, 1.0F));
      }
   }

   /**
    * The translucent layer is what lets the alpha set in tick take effect.
    */
   protected Layer getLayer() {
      return Layer.TRANSLUCENT;
   }

   public static class Fabrica implements ParticleProvider<SimpleParticleType> {
      private final SpriteSet folhas;

      public Fabrica(SpriteSet folhas) {
         this.folhas = folhas;
      }

      public Particle createParticle(
         SimpleParticleType opcoes, ClientLevel nivel, double x, double y, double z, double dx, double dy, double dz, RandomSource rand
      ) {
         return new ImplosaoParticle(nivel, x, y, z, this.folhas);
      }
   }
}
