/*
 * Spawns and animates the debris sprites thrown off by damage. It keeps one particle group per
 * debris texture, and advance steps every group and renders them all in order. advance also caches
 * the combat viewport on its first call; the culling spawnDebris overload reads that cache, so
 * advance must run first. Damage is turned into chunks by counting how often running damage
 * crosses multiples of 20, 100 and 200. Each chunk's size picks a texture slice and the matching
 * group.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class DebrisParticleSystem extends BaseAnimation {
	/**
	 * Groups and textures share indices: 0-3 small, 4-5 medium, 6-7 large, matching each
	 * ChunkSize's offset and count.
	 */
	private DynamicParticleGroup[] groups = new DynamicParticleGroup[8];
	private Texture[] textures = new Texture[this.groups.length];
	private CombatViewport viewport = null;

	public static final int SMALL_CHUNK_DAMAGE = 20;
	public static final int MEDIUM_CHUNK_DAMAGE = 100;
	public static final int LARGE_CHUNK_DAMAGE = 200;

	public DebrisParticleSystem() {
		this.textures[0] = TextureLoader.loadTexture("graphics/debris/debris_sml0.png");
		this.textures[1] = TextureLoader.loadTexture("graphics/debris/debris_sml1.png");
		this.textures[2] = TextureLoader.loadTexture("graphics/debris/debris_sml2.png");
		this.textures[3] = TextureLoader.loadTexture("graphics/debris/debris_sml3.png");

		this.textures[4] = TextureLoader.loadTexture("graphics/debris/debris_med0.png");
		this.textures[5] = TextureLoader.loadTexture("graphics/debris/debris_med1.png");
		this.textures[6] = TextureLoader.loadTexture("graphics/debris/debris_lrg0.png");
		this.textures[7] = TextureLoader.loadTexture("graphics/debris/debris_lrg1.png");

		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i] = new DynamicParticleGroup();
		}
	}

	public void advance(float amount) {
		Profiler.begin("DebrisParticleSystem.advance()");

		if (this.viewport == null) {
			this.viewport = CombatEngine.getInstance().getViewport();
		}

		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i].advance(amount);
		}
		Profiler.end();
	}

	public void render(float x, float y) {
		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i].render(x, y);
		}
	}

	public void spawnDebris(Vector2f location, Vector2f velocity, float facing, float damageSoFar, float damage) {
		// Hits more than 100 beyond the viewport spawn nothing; the others get a random arc of
		// 30..60 degrees.
		if (!this.viewport.isNearViewport(location, 100.0F)) return;

		spawnDebris(location, velocity, facing, 30.0F + (float)Math.random() * 30.0F, damageSoFar, damage);
	}

	// Spawns one chunk each time the accumulated damage crosses a chunk-size damage threshold.
	public void spawnDebris(Vector2f location, Vector2f velocity, float facing, float arc, float damageSoFar, float damage) {
		if (damage == 0.0F) return;
		float baseDamage = damageSoFar;

		// Clamping to 1000 caps the loop at 50 steps of 20.
		if (damage > 1000.0F) damage = 1000.0F;
		float prevStep = 0.0F;
		// Below 20 damage the single step is the damage itself; each step takes the largest
		// boundary crossed, e.g. damageSoFar 190 and damage 20 go from 190 to 210, crossing 200,
		// so one large chunk spawns.
		for (float step = Math.min(damage, 20.0F); step <= damage; step += 20.0F) {
			float chunkArc = arc;
			float maxRotation = 720.0F;
			DebrisParticleSystem.ChunkSize chunkSize = null;
			float minSpeed = 0.0F;
			float speedRange = 0.0F;
			if ((int)(baseDamage + prevStep) / LARGE_CHUNK_DAMAGE != (int)(baseDamage + step) / LARGE_CHUNK_DAMAGE) {
				chunkSize = ChunkSize.LARGE;
				minSpeed = 5.0F;
				speedRange = 15.0F;

				// Larger chunks spread over a wider arc and spin slower: large uses 4x arc and 180
				// max rotation, medium 2x arc and 360.
				chunkArc *= 4.0F;
				maxRotation /= 4.0F;
			} else if ((int)(baseDamage + prevStep) / MEDIUM_CHUNK_DAMAGE != (int)(baseDamage + step) / MEDIUM_CHUNK_DAMAGE) {
				chunkSize = ChunkSize.MEDIUM;
				minSpeed = 5.0F;
				speedRange = 25.0F;

				chunkArc *= 2.0F;
				maxRotation /= 2.0F;
			} else if ((int)(baseDamage + prevStep) / SMALL_CHUNK_DAMAGE != (int)(baseDamage + step) / SMALL_CHUNK_DAMAGE) {
				chunkSize = ChunkSize.SMALL;
				minSpeed = 5.0F;
				speedRange = 50.0F;
			}

			if (chunkSize != null) {
				spawnDebris(location, velocity, chunkSize, 1, facing, chunkArc, minSpeed, speedRange, maxRotation);
			}

			prevStep = step;
		}
	}

	public void spawnDebris(Vector2f location, Vector2f velocity, ChunkSize chunkSize, int count, float facing, float arc, float minSpeed, float speedRange, float maxRotation) {
		for (int i = 0; i < count; i++) {
			// Picks a random texture within the size's slice of the shared array.
			int textureIndex = chunkSize.textureOffset + (int)(Math.random() * chunkSize.textureCount);
			// Size is between half and all of the ChunkSize size.
			float size = chunkSize.size / 2.0F + chunkSize.size / 2.0F * (float)Math.random();
			GenericTextureParticle particle = new GenericTextureParticle(this.textures[textureIndex], size, size, 0.75F);
			// About two thirds of chunks get an orange-to-yellow tint (green 155..255), additive
			// blending and a double render.
			if ((float)Math.random() > 0.33F) {
				particle.setColor(new Color(255, (int)(155.0F + 100.0F * (float)Math.random()), 100));
				particle.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
				particle.setRenderCount(2);
			}

			particle.setMaxAge(chunkSize.lifetime);
			particle.setRampUpPeriod(0.05F / chunkSize.lifetime);

			// Launch direction is uniform across the arc centered on facing, in degrees.
			float angle = (float)(Math.random() * Math.toRadians(arc) + Math.toRadians(facing - arc / 2.0F));
			float dirX = (float)Math.cos(angle);
			float dirY = (float)Math.sin(angle);

			float speed = minSpeed + (float)Math.random() * speedRange;
			particle.setVel(dirX * speed + velocity.x, dirY * speed + velocity.y);

			particle.setRotationSpeed(((float)Math.random() - 0.5F) * maxRotation * 2.0F);

			// Start position is offset by the chunk size in a direction from facing + 90 to facing
			// + 270, i.e. the half behind facing.
			angle = (float)Math.toRadians(facing + 90.0F + (float)Math.random() * 180.0F);
			dirX = (float)Math.cos(angle);
			dirY = (float)Math.sin(angle);
			particle.setPos(location.x + dirX * size * 1.0F, location.y + dirY * size * 1.0F);

			this.groups[textureIndex].add(particle);
		}
	}

	public static enum ChunkSize
	{
		/**
		 * Arguments are texture offset, texture count, size and lifetime.
		 */
		SMALL(0, 4, 8.0F, 2.0F), MEDIUM(4, 2, 12.0F, 3.0F), LARGE(6, 2, 16.0F, 4.0F);

		private int textureOffset;
		private int textureCount;
		private float size;
		private float lifetime;

		private ChunkSize(int textureOffset, int textureCount, float size, float lifetime) {
			this.textureOffset = textureOffset;
			this.textureCount = textureCount;
			this.size = size;
			this.lifetime = lifetime;
		}
	}
}
