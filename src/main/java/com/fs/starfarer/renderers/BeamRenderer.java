/*
 * Draws textured beams between two points with immediate-mode OpenGL 1.1 calls, layering two
 * textures over a body quad with end pieces that fade toward transparent. BeamType pairs two
 * texture paths; BeamState loads that pair once and keeps two scrolling texture offsets that the
 * caller moves with advance() between draws. Each static draw method reads a BeamState's textures
 * and offsets, derives the corner points from origin, end point and width, and emits geometry
 * under additive blending, switching to source-over blending for the second layer when tiled is
 * set. Both return before changing any GL state when origin equals the end point, and both disable
 * GL_TEXTURE_2D on the normal exit.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

import static org.lwjgl.opengl.GL11.*;

public class BeamRenderer {
	
	/**
	 * Each constant supplies a fringe path first and a core path second; BeamState(BeamType)
	 * passes them to TextureLoader in that order.
	 */
	public static enum BeamType{
		SMOOTH("graphics/fx/beamfringeb.png","graphics/fx/beamcoreb.png"),
		MEDIUM("graphics/fx/beamfringec.png","graphics/fx/beamcorec.png"),
		ROUGH("graphics/fx/beamfringe.png","graphics/fx/beamcore.png"),
		CHUNKY("graphics/fx/beam_chunky_fringe.png","graphics/fx/beam_chunky_core.png"),
		ROUGH2("graphics/fx/beam_rough2_fringe.png","graphics/fx/beam_rough2_core.png"),
		WEAVE("graphics/fx/beam_weave_fringe.png","graphics/fx/beam_weave_core.png"),
		LASER("graphics/fx/beam_laser_fringe.png","graphics/fx/beam_laser_core.png");
		private String fringePath;
		private String corePath;
		private BeamType(String fringePath, String corePath){
			this.fringePath = fringePath;
			this.corePath = corePath;
		}
		public String getFringePath(){
			return fringePath;
		}
		public String getCorePath(){
			return corePath;
		}
	}
	
	/**
	 * Mutable per-beam state: the setters replace either texture at any time, and the offsets
	 * change only through advance and randomizeFringeOffset.
	 */
	public static class BeamState{
		private Texture fringeTexture;
		private Texture coreTexture;
		//offsets are expected to wrap around, not overflow
		private float fringeOffset = 1f;
		private float coreOffset = 1f;
		public BeamState(BeamType type){
			fringeTexture = TextureLoader.getTexture(type.getFringePath());
			coreTexture = TextureLoader.getTexture(type.getCorePath());
		}
		/**
		 * Math.random gives a value in [0,1), inside the range advance keeps; coreOffset is left
		 * as it was.
		 */
		public void randomizeFringeOffset(){
			fringeOffset = (float)Math.random();
		}
		/**
		 * Same as the BeamType constructor but with explicit paths; both offsets keep their
		 * starting value of 1.
		 */
		public BeamState(String fringePath, String corePath){
			this.fringeTexture = TextureLoader.getTexture(fringePath);
			this.coreTexture = TextureLoader.getTexture(corePath);
		}
		public Texture getFringeTexture() {
			return fringeTexture;
		}
		public Texture getCoreTexture() {
			return coreTexture;
		}
		public float getFringeOffset() {
			return fringeOffset;
		}
		public float getCoreOffset() {
			return coreOffset;
		}
		public void setFringeTexture(Texture texture) {
			this.fringeTexture = texture;
		}
		public void setCoreTexture(Texture coreTexture) {
			this.coreTexture = coreTexture;
		}
		
		public void advance(float delta, float speed){
			advance(delta, speed, 1f);
		}
		/**
		 * Each call moves the fringe offset back by delta*speed/128 and the core offset by that
		 * step times coreRelativeSpeed, so 0 freezes the core. Example: offset 0.3, delta 0.5,
		 * speed 256 gives a step of 1.0, so 0.3 becomes -0.7 and the loop lifts it to 0.3. The
		 * while loops only raise values below zero, adding 1 once per whole unit of the step.
		 */
		public void advance(float delta, float speed, float coreRelativeSpeed){
			fringeOffset -= delta * (speed/128f);
			while (fringeOffset < 0f) fringeOffset += 1f;
			
			coreOffset -= delta * (speed/128f) * coreRelativeSpeed;
			while (coreOffset < 0f) coreOffset += 1f;
		}
		
	}

	/**
	 * Fixed-shape variant: caps are a third of the width, texture lengths use tileLength*3 units,
	 * there is no taper, and both layers read only the fringe offset.
	 */
	public static void drawBeamSimple(BeamRenderer.BeamState beamState, Color coreColor, Color fringeColor,
			boolean tiled, Vector2f origin, Vector2f endPoint, float width, 
			float tileLength, float alphaFactor){
		Texture fringeTexture = beamState.getFringeTexture();
		Texture coreTexture = beamState.getCoreTexture();
		float fringeOffset = beamState.getFringeOffset();
		
		Color fringeTransparent = ColorUtil.withAlpha(fringeColor, 0);
		Color coreTransparent = ColorUtil.withAlpha(coreColor, 0);
		
		// alphaFactor is first snapped to a multiple of 1/255 and then squared. Example: 0.5
		// becomes 127/255, about 0.498, and 255*0.498^2 truncates to alpha 63.
		alphaFactor = (int)(255f * alphaFactor);
		alphaFactor /= 255f;
		int alpha = (int)(255.0 * Math.pow(alphaFactor, 2.0));
		
		Color transFringe = ColorUtil.withAlpha(fringeColor, alpha);
		Color transCore = ColorUtil.withAlpha(coreColor, alpha);
		
		Vector2f direction = new Vector2f(endPoint.x - origin.x, endPoint.y - origin.y);
		// A zero-length beam returns here, before texturing and additive blending are enabled.
		if (direction.x == 0f && direction.y == 0f) return;
		
		GL11.glEnable(GL_TEXTURE_2D);
		GL11.glEnable(GL_BLEND);
		GL11.glBlendFunc(GL_SRC_ALPHA, GL_ONE);
		// The zero check above ensures normalise is never called on a zero-length vector.
		direction.normalise();
		
		// (-direction.y, direction.x) is the perpendicular of the beam, scaled to half the width.
		// With direction = (1, 0) and width 12, the corners sit 6 units either side of the axis.
		float shortWidth = -direction.y * width / 2f;
		float longWidth = direction.x * width / 2f;
		
		// In this method each cap is a third of the beam width.
		float cap = width/3f;
		
		// The body is the full distance minus both caps, so it goes negative when the beam is
		// shorter than two caps.
		float bodyLength = (Vector2f.sub(endPoint, origin, new Vector2f()).length() - cap * 2f);
		
		// Lengths are turned into texture units, one unit per tileLength*3 beam units; a 30-unit
		// body with tileLength 1 spans 10 units of u.
		float texLength = bodyLength / (tileLength * 3f);
		float texWidth = width / (tileLength * 3f);
		float capTex = cap * 2f / (tileLength * 3f);
		
		// The near edge of the body sits one cap ahead of origin, offset half a width to each
		// side.
		float wx1 = origin.x - shortWidth + direction.x * cap;
		float wx2 = origin.x + shortWidth + direction.x * cap;
		float wy1 = origin.y - longWidth + direction.y * cap;
		float wy2 = origin.y + longWidth + direction.y * cap;
		
		// the far end of the body is half as wide as the near end
		float wx3 = endPoint.x - shortWidth / 2f - direction.x * cap / 2f;
		float wx4 = endPoint.x + shortWidth / 2f - direction.x * cap / 2f;
		float wy3 = endPoint.y - longWidth / 2f - direction.y * cap / 2f;
		float wy4 = endPoint.y + longWidth / 2f - direction.y * cap / 2f;
		

		/****  MIDDLE  ****/
		fringeTexture.bind();

		// fringe
		ColorUtil.glColor(transCore);
		// The fan's centre is the mean of the four body corners with the middle texture
		// coordinate. wx1 is repeated at the end so the fan closes its fourth triangle.
		glBegin(GL_TRIANGLE_FAN);
		glTexCoord2f(fringeOffset + texLength / 2f, 0.5f);
		glVertex2f((wx1 + wx2 + wx3 + wx4) / 4f, (wy1 + wy2 + wy3 + wy4) / 4f);
		glTexCoord2f(fringeOffset, 0f);
		glVertex2f(wx1, wy1);
		glTexCoord2f(fringeOffset, 1f);
		glVertex2f(wx2, wy2);
		
		glTexCoord2f(fringeOffset + texLength, 1f);
		glVertex2f(wx4, wy4);
		glTexCoord2f(fringeOffset + texLength, 0f);
		glVertex2f(wx3, wy3);
		
		glTexCoord2f(fringeOffset, 0f);
		glVertex2f(wx1, wy1);
		glEnd();

		// front
		glBegin(GL_TRIANGLES);
		// Two triangles join each far corner to a point half a cap short of endPoint and to a tip
		// at endPoint plus (width - cap/2) along the beam. Only the tip vertex is coloured
		// transparent, so the front fades toward it.
		glTexCoord2f(texLength + fringeOffset, 0f);
		glVertex2f(wx3, wy3);
		glTexCoord2f(texLength + fringeOffset, 0.5f);
		glVertex2f(endPoint.x - direction.x * cap / 2f, endPoint.y - direction.y * cap / 2f);
		ColorUtil.glColor(coreTransparent);
		glTexCoord2f(texLength + fringeOffset + texWidth, 0f);
		glVertex2f(endPoint.x + direction.x * (width - cap / 2f), endPoint.y + direction.y * (width - cap / 2f));
		ColorUtil.glColor(transCore);
		glTexCoord2f(texLength + fringeOffset, 1f);
		glVertex2f(wx4, wy4);
		glTexCoord2f(texLength + fringeOffset, 0.5f);
		glVertex2f(endPoint.x - direction.x * cap / 2f, endPoint.y - direction.y * cap / 2f);
		ColorUtil.glColor(coreTransparent);
		glTexCoord2f(texLength + fringeOffset + texWidth, 1f);
		glVertex2f(endPoint.x + direction.x * (width - cap / 2f), endPoint.y + direction.y * (width - cap / 2f));
		glEnd();

		// back
		glBegin(GL_TRIANGLES);
		ColorUtil.glColor(transCore);
		// Back triangles reach from the near corners to a tip one cap behind origin, with u
		// stepped back by capTex. Every vertex uses transCore, so this end does not fade.
		glTexCoord2f(fringeOffset, 0f);
		glVertex2f(wx1, wy1);
		glTexCoord2f(fringeOffset, 0.5f);
		glVertex2f(origin.x + direction.x * cap, origin.y + direction.y * cap);
		ColorUtil.glColor(transCore);
		glTexCoord2f(fringeOffset - capTex, 0f);
		glVertex2f(origin.x - direction.x * cap, origin.y - direction.y * cap);
		ColorUtil.glColor(transCore);
		glTexCoord2f(fringeOffset, 1f);
		glVertex2f(wx2, wy2);
		glTexCoord2f(fringeOffset, 0.5f);
		glVertex2f(origin.x + direction.x * cap, origin.y + direction.y * cap);
		ColorUtil.glColor(transCore);
		glTexCoord2f(fringeOffset - capTex, 1f);
		glVertex2f(origin.x - direction.x * cap, origin.y - direction.y * cap);
		glEnd();
		
		
		// Tiled beams draw their second layer with source-over blending; otherwise additive
		// blending stays in effect.
		if(tiled){
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		}
		
		coreTexture.bind();
		
		ColorUtil.glColor(transFringe);
		
		// core
		glBegin(GL_TRIANGLE_FAN);
		glTexCoord2f(fringeOffset + texLength / 2f, 0.5f);
		glVertex2f((wx1 + wx2 + wx3 + wx4) / 4f, (wy1 + wy2 + wy3 + wy4) / 4f);
		glTexCoord2f(fringeOffset, 0f);
		glVertex2f(wx1, wy1);
		glTexCoord2f(fringeOffset, 1f);
		glVertex2f(wx2, wy2);
		
		glTexCoord2f(fringeOffset + texLength, 1f);
		glVertex2f(wx4, wy4);
		
		glTexCoord2f(fringeOffset + texLength, 0f);
		glVertex2f(wx3, wy3);
		
		glTexCoord2f(fringeOffset, 0f);
		glVertex2f(wx1, wy1);
		glEnd();

		/****  SIDES  ****/

		// front
		glBegin(GL_QUADS);
		// The side quads use fixed u values from 0.01 to 0.99 that do not depend on fringeOffset,
		// fading to fringeTransparent one cap beyond the far edge.
		ColorUtil.glColor(transFringe);
		glTexCoord2f(0.01f, 0f);
		glVertex2f(wx3, wy3);
		glTexCoord2f(0.01f, 1f);
		glVertex2f(wx4, wy4);
		ColorUtil.glColor(fringeTransparent);
		glTexCoord2f(0.99f, 1f);
		glVertex2f(wx4 + direction.x * cap, wy4 + direction.y * cap);
		glTexCoord2f(0.99f, 0f);
		glVertex2f(wx3 + direction.x * cap, wy3 + direction.y * cap);
		glEnd();

		// back
		glBegin(GL_QUADS);
		// Mirror of the front quad, reaching one cap back from the near edge.
		ColorUtil.glColor(transFringe);
		glTexCoord2f(0.01f, 0f);
		glVertex2f(wx1, wy1);
		glTexCoord2f(0.01f, 1f);
		glVertex2f(wx2, wy2);
		ColorUtil.glColor(fringeTransparent);
		glTexCoord2f(0.99f, 1f);
		glVertex2f(wx2 - direction.x * cap, wy2 - direction.y * cap);
		glTexCoord2f(0.99f, 0f);
		glVertex2f(wx1 - direction.x * cap, wy1 - direction.y * cap);
		glEnd();
		
		GL11.glDisable(GL_TEXTURE_2D);
	}
	
	
	public static void drawBeam(BeamRenderer.BeamState beamState, Color coreColor, Color fringeColor,
			boolean tiled, int coreTiles, int fringeTiles, Vector2f origin, Vector2f endPoint, float width,
			float taper, float tileLength, float alphaFactor){
		drawBeam(beamState, coreColor, fringeColor, tiled, coreTiles, fringeTiles,
				origin, endPoint, width, taper, tileLength, alphaFactor, false);
	}
	/**
	 * Unlike drawBeamSimple, the first layer scrolls with coreOffset and core colours, and the
	 * second layer uses fringeOffset, fringe colours and an optional taper. When tiled is true,
	 * each layer's geometry is drawn coreTiles or fringeTiles times, and a count of zero or less
	 * draws nothing for that layer. The other overload calls this one with swapColors false.
	 */
	public static void drawBeam(BeamRenderer.BeamState beamState, Color coreColor, Color fringeColor,
								boolean tiled, int coreTiles, int fringeTiles,
								Vector2f origin, Vector2f endPoint, float width, float taper, float tileLength, 
								float alphaFactor, boolean swapColors) {

		Texture fringeTexture = beamState.getFringeTexture();
		Texture coreTexture = beamState.getCoreTexture();
		float fringeOffset = beamState.getFringeOffset();
		float coreOffset = beamState.getCoreOffset();
		
		Color fringeTransparent = ColorUtil.withAlpha(fringeColor, 0);
		Color coreTransparent = ColorUtil.withAlpha(coreColor, 0);
		
		// Unlike drawBeamSimple, alphaFactor is not snapped first.
		int alpha = (int)(255f * alphaFactor);

		float fringeColorFactor = fringeColor.getAlpha()/255f;
		float coreColorFactor = coreColor.getAlpha()/255f;
		
		// The squared fade is then scaled by each colour's own alpha. Example: alphaFactor 0.5
		// gives alpha 127 and fadedAlpha 63, and a fringe alpha of 200 gives (int)(63*0.784) = 49.
		int fadedAlpha = (int)(255.0 * Math.pow(alpha / 255f, 2.0));
		
		Color transFringe = ColorUtil.withAlpha(fringeColor, (int)(fadedAlpha * fringeColorFactor));
		Color transCore = ColorUtil.withAlpha(coreColor, (int)(fadedAlpha * coreColorFactor));


		Vector2f direction = new Vector2f(endPoint.x - origin.x, endPoint.y - origin.y);
		if (direction.x == 0f && direction.y == 0f) return;

		GL11.glEnable(GL_TEXTURE_2D);
		GL11.glEnable(GL_BLEND);
		GL11.glBlendFunc(GL_SRC_ALPHA, GL_ONE);
		direction.normalise();

		float shortWidth = -direction.y * width / 2f;
		float longWidth = direction.x * width / 2f;
		// Tapered half widths are used only when taper != 1, and then only for the second layer;
		// 0.5 halves that layer's width.
		float shortTaper = -direction.y * width / 2f * taper;
		float longTaper = direction.x * width / 2f * taper;
		float w = width;
		float cap = width / 3f;
		// Tiled beams get longer caps. With width 20 over a distance of 100, cap is about 6.67 and
		// the body about 86.67, or cap 15 and body 70 when tiled.
		if (tiled) {
			 cap = width * 0.75f;
		}

		float bodyLength = (Vector2f.sub(endPoint, origin, new Vector2f()).length() - cap * 2f);
		
		// One texture unit spans tileLength*128 beam units, so a 256-unit body with tileLength 1
		// covers u from the offset to the offset plus 2.
		float texLength = bodyLength / (tileLength * 128f);
		float texWidth2 = w / (tileLength * 128f);
		float texCap = cap * 2f / (tileLength * 128f);
		float texCap2 = cap / (tileLength * 128f);
		

		// Near corners sit one cap ahead of origin; the far corners below keep the full width
		// here, unlike drawBeamSimple.
		float wx1 = origin.x - shortWidth + direction.x * cap;
		float wx2 = origin.x + shortWidth + direction.x * cap;
		float wy1 = origin.y - longWidth + direction.y * cap;
		float wy2 = origin.y + longWidth + direction.y * cap;
		
		// The far body edge stops half a cap short of endPoint, and the front cap extends from there.
		float wx3 = endPoint.x - shortWidth - direction.x * cap * 0.5f;
		float wx4 = endPoint.x + shortWidth - direction.x * cap * 0.5f;
		float wy3 = endPoint.y - longWidth - direction.y * cap * 0.5f;
		float wy4 = endPoint.y + longWidth - direction.y * cap * 0.5f;

		fringeTexture.bind();

		/****  CONTINUATION  ****/
		int iter = 1;
		if(tiled)
			iter = coreTiles;
		for(int i = 0; i < iter; i++){
			// front
			glBegin(GL_QUADS);
			ColorUtil.glColor(transCore);
			// The front quad extends (w - cap/2) past the far edge, with u advanced by texWidth2,
			// and its outer edge is transparent.
			glTexCoord2f(coreOffset + texLength, 0f);
			glVertex2f(wx3, wy3);
			glTexCoord2f(coreOffset + texLength, 1f);
			glVertex2f(wx4, wy4);

			ColorUtil.glColor(coreTransparent);
			glTexCoord2f(coreOffset + texLength + texWidth2, 1f);
			glVertex2f(wx4 + direction.x * (w - cap / 2f), wy4 + direction.y * (w - cap / 2f));
			glTexCoord2f(coreOffset + texLength + texWidth2, 0f);
			glVertex2f(wx3 + direction.x * (w - cap / 2f), wy3 + direction.y * (w - cap / 2f));
			glEnd();

			// body
			if(swapColors) ColorUtil.glColor(coreTransparent);
			else ColorUtil.glColor(transCore);
			// With swapColors the near edge is transparent and the far edge opaque, so the body
			// fades in from origin instead of being uniform.
			glBegin(GL_QUAD_STRIP);
			glTexCoord2f(coreOffset, 0f);
			glVertex2f(wx1, wy1);
			glTexCoord2f(coreOffset, 1f);
			glVertex2f(wx2, wy2);

			if(swapColors) ColorUtil.glColor(transCore);
			glTexCoord2f(coreOffset + texLength, 0f);
			glVertex2f(wx3, wy3);
			glTexCoord2f(coreOffset + texLength, 1f);
			glVertex2f(wx4, wy4);
			glEnd();
			// This assignment outlasts the pass, so with swapColors the back triangles and every
			// vertex of any later pass use alpha 0.
			if(swapColors) transCore = coreTransparent;

			// back
			glBegin(GL_TRIANGLES);
			// Same back triangles as drawBeamSimple, with u stepped back by texCap, which covers
			// two caps of length.
			ColorUtil.glColor(transCore);
			glTexCoord2f(coreOffset, 0f);
			glVertex2f(wx1, wy1);
			glTexCoord2f(coreOffset, 0.5f);
			glVertex2f(origin.x + direction.x * cap, origin.y + direction.y * cap);

			ColorUtil.glColor(transCore);
			glTexCoord2f(coreOffset - texCap, 0f);
			glVertex2f(origin.x - direction.x * cap, origin.y - direction.y * cap);

			ColorUtil.glColor(transCore);
			glTexCoord2f(coreOffset, 1f);
			glVertex2f(wx2, wy2);
			glTexCoord2f(coreOffset, 0.5f);
			glVertex2f(origin.x + direction.x * cap, origin.y + direction.y * cap);

			ColorUtil.glColor(transCore);
			glTexCoord2f(coreOffset - texCap, 1f);
			glVertex2f(origin.x - direction.x * cap, origin.y - direction.y * cap);
			glEnd();
		}

		// The layer count and the blend switch apply only to tiled beams; untiled beams draw each
		// layer once.
		int iter2 = 1;
		if(tiled) {
			iter2 = fringeTiles;
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// Only the side offsets change; the cap positions along the beam stay as computed for the
		// first layer.
		if(taper != 1f){
			wx1 = origin.x - shortTaper + direction.x * cap;
			wx2 = origin.x + shortTaper + direction.x * cap;
			wy1 = origin.y - longTaper + direction.y * cap;
			wy2 = origin.y + longTaper + direction.y * cap;

			wx3 = endPoint.x - shortTaper - direction.x * cap * 0.5f;
			wx4 = endPoint.x + shortTaper - direction.x * cap * 0.5f;
			wy3 = endPoint.y - longTaper - direction.y * cap * 0.5f;
			wy4 = endPoint.y + longTaper - direction.y * cap * 0.5f;
		}
			
		coreTexture.bind();
		for(int i = 0; i < iter2; i++){
			// front
			glBegin(GL_QUADS);
			ColorUtil.glColor(transFringe);
			glTexCoord2f(fringeOffset + texLength, 0f);
			glVertex2f(wx3, wy3);
			glTexCoord2f(fringeOffset + texLength, 1f);
			glVertex2f(wx4, wy4);
			ColorUtil.glColor(fringeTransparent);
			// In this layer the front quad reaches exactly one cap past the far edge, so u
			// advances by texCap2, one cap's worth.
			glTexCoord2f(fringeOffset + texLength + texCap2, 1f);
			glVertex2f(wx4 + direction.x * cap, wy4 + direction.y * cap);
			glTexCoord2f(fringeOffset + texLength + texCap2, 0f);
			glVertex2f(wx3 + direction.x * cap, wy3 + direction.y * cap);
			glEnd();

			// body
			if(swapColors) ColorUtil.glColor(fringeTransparent);
			else ColorUtil.glColor(transFringe);
			
			glBegin(GL_QUAD_STRIP);
			glTexCoord2f(fringeOffset, 0f);
			glVertex2f(wx1, wy1);
			glTexCoord2f(fringeOffset, 1f);
			glVertex2f(wx2, wy2);

			if(swapColors) ColorUtil.glColor(transFringe);
			glTexCoord2f(fringeOffset + texLength, 0f);
			glVertex2f(wx3, wy3);
			glTexCoord2f(fringeOffset + texLength, 1f);
			glVertex2f(wx4, wy4);
			glEnd();
			// As with the first layer, swapColors leaves every later pass of this layer at alpha
			// 0.
			if(swapColors) transFringe = fringeTransparent;

			// back
			glBegin(GL_QUADS);
			ColorUtil.glColor(transFringe);
			glTexCoord2f(fringeOffset, 0f);
			glVertex2f(wx1, wy1);
			glTexCoord2f(fringeOffset, 1f);
			glVertex2f(wx2, wy2);
			ColorUtil.glColor(fringeTransparent);
			glTexCoord2f(fringeOffset - texCap2, 1f);
			glVertex2f(wx2 - direction.x * cap, wy2 - direction.y * cap);
			glTexCoord2f(fringeOffset - texCap2, 0f);
			glVertex2f(wx1 - direction.x * cap, wy1 - direction.y * cap);
			glEnd();
		}

		// Blending is still enabled here, with whichever blend function was last set.
		GL11.glDisable(GL_TEXTURE_2D);
	}
}
