package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

/** GL display lists recorded once and replayed until invalidated. */
public class GLListManager {

	public static class GLListToken {
		private final int listId;
		private boolean valid = true;

		private GLListToken(int listId) {
			this.listId = listId;
		}
	}

	/** Starts recording a new list; what is drawn until endList() is also drawn now. */
	public static GLListToken beginList() {
		GLListToken token = new GLListToken(GL11.glGenLists(1));
		GL11.glNewList(token.listId, GL11.GL_COMPILE_AND_EXECUTE);
		return token;
	}

	public static void endList() {
		GL11.glEndList();
	}

	/** Replays the list; false when the token is null or invalidated (nothing is drawn). */
	public static boolean callList(GLListToken token) {
		if (token == null || !token.valid) return false;
		GL11.glCallList(token.listId);
		return true;
	}

	/** Frees the list, so callList returns false for it. Accepts null. */
	public static void invalidateList(GLListToken token) {
		if (token == null || !token.valid) return;
		token.valid = false;
		GL11.glDeleteLists(token.listId, 1);
	}
}
