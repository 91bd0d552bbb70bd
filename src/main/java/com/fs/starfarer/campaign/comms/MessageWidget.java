/*
 * One comm message shown as a panel row: an optional icon button, clickable only when the message
 * has a click action, and its subject beside it. The widget fades in on creation. advanceImpl
 * counts elapsed time and starts the fade-out once it reaches DISPLAY_TIME, and shouldRemove
 * becomes true only after that fade ends, so the owner polls it to drop the widget. renderImpl
 * scales both the dark backing and the children by the fader's brightness.
 */
package com.fs.starfarer.campaign.comms;

import java.awt.Color;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.renderers.RectRenderer;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.IconButton;
import com.fs.starfarer.ui.Rect;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;

/**
 * One message in the panel: its small icon as a button and its subject beside it. It fades in,
 * stays for its display time, fades out, and then asks to be removed.
 */
public class MessageWidget extends UIPanel {

	public static final float DISPLAY_TIME = 20f;
	public static final String FONT = "graphics/fonts/insignia21LTaa.fnt";
	private static final float ICON_SIZE = 32f;
	private static final float WIDTH = 400f;

	private final CommMessage message;
	private final IconButton iconButton;
	private final Fader fader = new Fader(0f, 0.25f, 0.5f);
	private float elapsed = 0f;

	public MessageWidget(CommMessage message, ActionListener listener) {
		this.message = message;
		// The height leaves a 2-unit margin above and below the icon.
		setSize(WIDTH, ICON_SIZE + 4);
		if (message.getSmallIcon() != null) {
			Sprite icon = new Sprite(message.getSmallIcon());
			icon.setSize(ICON_SIZE, ICON_SIZE);
			iconButton = new IconButton(icon, listener);
			iconButton.setActive(message.getAction() != CommMessageAPI.MessageClickAction.NOTHING);
			add(iconButton).inBL(2, 2);
		} else {
			// Null when the message has no small icon, so callers of getIconButton must check.
			iconButton = null;
		}
		// A null subject is shown as an empty label.
		String subject = message.getSubject() == null ? "" : message.getSubject();
		TextLabel label = new TextLabel(subject, FONT, message.getSubjectColor(), true, Alignment.TL);
		// The label starts past the icon plus a margin and is centred vertically in the row.
		add(label).inBL(ICON_SIZE + 10, (getHeight() - label.getHeight()) / 2f);
		fader.fadeIn();
	}

	public CommMessage getMessage() {
		return message;
	}

	public IconButton getIconButton() {
		return iconButton;
	}

	/** True once the display time is over and the widget has faded out. */
	public boolean shouldRemove() {
		return elapsed >= DISPLAY_TIME && fader.isFadedOut();
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		elapsed += amount;
		// The fade-out begins once elapsed reaches 20 in advance's units; it is requested again on
		// every later frame.
		if (elapsed >= DISPLAY_TIME) fader.fadeOut();
		fader.advance(amount);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		float alpha = alphaMult * fader.getBrightness();
		Rect p = getPosition();
		// Black backing at 60% of the faded alpha.
		RectRenderer.fillRect(p.getX(), p.getY(), p.getWidth(), p.getHeight(), new Color(0, 0, 0), 0.6f * alpha);
		super.renderImpl(alpha);
	}
}
