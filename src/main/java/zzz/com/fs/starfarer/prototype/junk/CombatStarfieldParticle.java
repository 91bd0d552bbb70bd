/*
 * Draws two fixed white line segments after each batch, using OpenGL client-side vertex and color
 * arrays, while the per-particle render does nothing. The particle never expires, so it stays in
 * its holder until removed some other way. The static fields are shared by every instance.
 */
package zzz.com.fs.starfarer.prototype.junk;

import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;
import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CombatStarfieldParticle extends BaseParticle {
	private static float speed = 0;
	private float randomFactor = 0.1f;
	
	public static Vector2f velocity = new Vector2f();
	
	public static Vector2f normalVelocity = new Vector2f();
	
	private static int count = 0;
	
	public CombatStarfieldParticle(float x, float y) {
		setX(x);
		setY(y);
	}

	public void preBatch() {
	}
	public void postBatch() {
		GL11.glLineWidth(2);
		// Texturing is turned off so the lines take their color only from the color array.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_LINE_SMOOTH);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		FloatBuffer vertexBuffer = BufferUtils.createFloatBuffer(100 * 4);
		FloatBuffer colorBuffer = BufferUtils.createFloatBuffer(100 * 8);
		
		vertexBuffer.clear();
		colorBuffer.clear();
		
		// two fixed test lines
		float[] vertices = new float[] {
			10, 10, 0,
			600, 600, 0,
			20, 20, 0,
			800, 800, 0,
		};
		float[] colors = new float[] {
			1, 1, 1, 1,
			1, 1, 1, 1,
			1, 1, 1, 1,
			1, 1, 1, 1,
		};
		vertexBuffer.put(vertices);
		colorBuffer.put(colors);
		
		count = 4;
		// The put calls moved each buffer's position to the end of its data (12 and 16), and LWJGL
		// reads from the current position, so the rewind is needed for GL to start at the first
		// vertex.
		vertexBuffer.rewind();
		colorBuffer.rewind();
		ColorUtil.setColor(new Color(255, 255, 255, 255));
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
		// Stride 0 means the values are tightly packed: 3 floats per vertex and 4 per color.
		GL11.glVertexPointer(3, 0, vertexBuffer);
		GL11.glColorPointer(4, 0, colorBuffer);
		// With GL_LINES, 4 vertices make 2 segments: (10,10)-(600,600) and (20,20)-(800,800).
		GL11.glDrawArrays(GL11.GL_LINES, 0, count);
		// Disabling both arrays keeps these pointers out of later draw calls.
		GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		System.out.println("did once");
	}
	public void render() {
	}
	public boolean isExpired() {
		return false;
	}

	public void preBatch(int batchIndex) {
		// The batch index is ignored.
		preBatch();
	}
}
