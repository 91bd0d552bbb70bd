/*
 * Draws one cargo stack as a panel cell: a quantity label along the top, a price label at the
 * bottom and an icon chosen by item type. The constructor builds a weapon icon for weapons, or a
 * sprite plus an optional overlay for resources, fighter chips and special items; other types get
 * no icon. Each frame, advanceImpl steps the highlight fader, which processInputImpl drives from
 * mouse moves, and refreshes the quantity text. renderImpl draws only while the cell overlaps the
 * scroller, drawing a pile of up to six copies of the icon in up to three rows, with darker rows
 * behind.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.listeners.CommodityIconProvider;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.PlayerFleetPersonnelTracker;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.SpecialItemSpec;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.renderers.RectRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Rect;
import com.fs.starfarer.ui.ScrollPane;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.weaponicon.WeaponStackIcon;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class CargoStackView extends UIPanel implements CollectionItemView {
	
	private CargoItemStack stack;
	
	private TextLabel qty;
	private TextLabel cost;
	
	private static final float PAD = 3;
	
	/**
	 * Brightness runs from 0 to 1 and starts at 0; it raises the quantity label's opacity and sets
	 * the strength of the additive highlight pass in rendering.
	 */
	private Fader highlightFader = new Fader(0f, 0.01f, 0.01f);
	
	private WeaponStackIcon weaponIcon;
	private Sprite icon;
	private StackOverlay custom;
	/**
	 * May be null; when set, nothing is drawn while this view's rect does not intersect the
	 * scroller's rect.
	 */
	private final ScrollPane scroller;

	private boolean showRedBackground = false;
	
	private int prevQty = -1; // to avoid an extra alloc every frame even if qty hasn't changed
	private boolean highlightOnMouseOver = true;

	/**
	 * Gray tints for the second and third rows of a pile, so the back copies look darker than the
	 * white front copy.
	 */
	private Color row2 = new Color(95, 95, 95, 255);
	private Color row3 = new Color(95, 95, 95, 255);

	/**
	 * Applied as a GL scale about the cell center; below 0.75 the pile switches to reduced detail,
	 * which means one row and a larger icon.
	 */
	private float scaleMult = 1f;
	private boolean showQuantity = true;
	
	/**
	 * Set by notifyOrphaned and read back through isExpired.
	 */
	private boolean expired = false;
	
	public CargoStackView(CargoItemStack stack, ScrollPane scroller) {
		this.stack = stack;
		this.scroller = scroller;
		
		// Starts at 0.35 opacity, which advanceImpl raises toward 1 as the highlight brightens.
		qty = new TextLabel("0", "graphics/fonts/insignia21LTaa.fnt", ColorPalette.DEFAULT_TEXT, true, Alignment.TR);
		qty.setOpacity(0.35f);
		add(qty).inTL(PAD, 0);
		
		cost = new TextLabel("", "graphics/fonts/orbitron24aabold.fnt", ColorPalette.DEFAULT_TEXT, true, Alignment.TR);
		cost.setOpacity(1f);
		cost.getRenderer().setOutlineOpacity(0.125f);
		cost.getRenderer().setOutlineWidth(3);
		cost.getRenderer().setYOffset(-14);
		
		// Anchored at bottom middle; the renderer's -14 y offset shifts the text further from the
		// anchor.
		add(cost).inBMid(0);
		
		
		if (stack.getType() == CargoAPI.CargoItemType.WEAPONS) {
			BaseWeaponSpec ws = stack.getWeaponIfWeapon();
			weaponIcon = new WeaponStackIcon(ws, null, Color.white, true);
		} else if (stack.getType() == CargoAPI.CargoItemType.RESOURCES) {
			ResourceSpec res = stack.getResourceIfResource();
			icon = new Sprite(res.getIconName());
		} else if (stack.getType() == CargoAPI.CargoItemType.FIGHTER_CHIP) {
			icon = new Sprite(StarfarerSettings.getSpriteName("misc", "cargoFighterChip"));
			// The stack's data must be a String here, or the cast throws.
			custom = new FighterWingOverlay((String) stack.getData(), true);
		} else if (stack.getType() == CargoAPI.CargoItemType.SPECIAL) {
			SpecialItemSpec spec = stack.getSpecialItemSpecIfSpecial();
			icon = new Sprite(spec.getIconName());
			custom = new SpecialStackOverlay(stack);
		}
		
		// prevQty starts at -1, which differs from any non-negative rounded size, so this first
		// call always sets the text.
		updateQuantity();
	}

	public boolean isShowRedBackground() {
		return showRedBackground;
	}

	public void setShowRedBackground(boolean showRedBackground) {
		this.showRedBackground = showRedBackground;
	}

	/**
	 * Prefixes "$" and resizes the label to its new text, so 120 becomes "$120".
	 */
	public void setCost(int calculatedPerUnitCostToShowToPlayer) {
		cost.setText("$" + calculatedPerUnitCostToShowToPlayer);
		cost.autoSize();
	}
	
	public void setCostColor(Color color) {
		cost.setColor(color);
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		// The label spans the width minus PAD on each side, and it is added PAD in from the left,
		// so its top-right alignment keeps the number PAD from the right edge.
		qty.setSize(width - PAD * 2, height);
	}

	public Fader getHighlightFader() {
		return highlightFader;
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		highlightFader.advance(amount);
		// Opacity is 0.35 + brightness * 0.65, so brightness 0 gives 0.35, 0.5 gives 0.675 and 1
		// gives 1.0.
		qty.setOpacity(0.35f + highlightFader.getBrightness() * (1f - 0.35f));
		updateQuantity();
	}

	public void updateQuantity() {
		// Compares rounded sizes, so 12.4 and 12.0 both map to 12 and the text is not rebuilt.
		if (prevQty != Math.round(stack.getSize())) {
			prevQty = Math.round(stack.getSize());
			qty.setText(Math.round(stack.getSize()) + "");
		}
	}

	public boolean isHighlightOnMouseOver() {
		return highlightOnMouseOver;
	}

	public void setHighlightOnMouseOver(boolean highlightOnMouseOver) {
		this.highlightOnMouseOver = highlightOnMouseOver;
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
		for (InputEvent event : events) {
			// Only mouse moves matter: the highlight fades in while the pointer is inside the cell
			// and fades out otherwise. With highlightOnMouseOver off, the fader is left where it
			// is.
			if (event.isMouseMoveEvent() && highlightOnMouseOver) {
				if (getPosition().containsEvent(event)) {
					highlightFader.fadeIn();
				} else {
					highlightFader.fadeOut();
				}
			}
		}
	}

	@Override
	protected void renderImpl(float alpha) {
		Rect position = getPosition();
		
		if (scroller != null) {
			// Returning here also skips super.renderImpl, so the labels are not drawn for a cell
			// outside the scroller.
			if (!scroller.getPosition().intersects(position)) return;
		}
		
		renderAtCenter(position.getCenterX(), position.getCenterY(), alpha);
		
		super.renderImpl(alpha);
	}

	public void setScaleMult(float scaleMult) {
		this.scaleMult = scaleMult;
	}

	public void setShowQuantity(boolean showQuantity) {
		this.showQuantity = showQuantity;
		// Hiding the quantity takes the label out of the panel.
		if (qty != null && !this.showQuantity) remove(qty);
	}

	private void renderAtCenter(float centerX, float centerY, float alpha) {
		Rect position = getPosition();
		float w = position.getWidth();
		float h = position.getHeight();
		
		// Pushed here and popped at the end, so every draw below uses coordinates centered on the
		// cell and scaled by scaleMult.
		GL11.glPushMatrix();
		GL11.glTranslatef(centerX, centerY, 0);
		if (scaleMult != 1f) {
			GL11.glScalef(scaleMult, scaleMult, 1f);
		}
		
		if (showRedBackground) {
			// Red fill inset by 1 px on each side, at 20% of the current alpha.
			RectRenderer.fillRect(-w/2f + 1, -h/2f + 1, w - 2, h - 2, ColorPalette.RED, 0.2f * alpha);
		}
		
		boolean reducedDetail = scaleMult < 0.75f;
		if (stack.getType() == CargoAPI.CargoItemType.WEAPONS) {
			weaponIcon.setNormalBlend();
			// Size is capped at 6, truncated, and raised to at least 1. For example, 4.7 gives 4
			// copies, which makes 3 rows, or 1 row under reduced detail.
			float numIcons = (int) Math.min(6, stack.getSize());
			if (numIcons < 1) numIcons = 1;
			
			int numRows = 1;
			if (numIcons > 1) numRows = 2;
			if (numIcons > 3) numRows = 3;
			
			if (reducedDetail) numRows = 1;
			
			float yOff = 8f;
			// A single row has no vertical offset, so the lone icon sits at the center.
			if (numRows == 1) yOff = 0f;
			
			float sc = 1f;
			if (weaponIcon.getSpec().getSize() == WeaponAPI.WeaponSize.LARGE) {
				sc = 0.9f;
				// Large weapons are drawn at 0.9 scale; dividing yOff by the same factor keeps the
				// on-screen row spacing at 8 (8 / 0.9 * 0.9).
				yOff /= sc;
			}
			// Horizontal spread between copies: 40% of the icon width, or 50% for small weapons.
			float xOff = weaponIcon.getWidth() * 0.4f;
			if (weaponIcon.getSpec().getSize() == WeaponAPI.WeaponSize.SMALL) {
				xOff = weaponIcon.getWidth() * 0.5f;
			}
			
			if (reducedDetail) {
				// Reduced detail enlarges the single icon: small weapons by 1.4 * 1.25 = 1.75,
				// large ones to 0.9 * 1.4 = 1.26.
				sc *= 1.4f;
				if (weaponIcon.getSpec().getSize() == WeaponAPI.WeaponSize.SMALL) {
					sc *= 1.25f;
				}
			}
			
			float jitter = 0f;
			// This scale is not popped on its own; it stays in effect until the outer pop at the
			// end.
			GL11.glScalef(sc, sc, 1f);
			
			// back rows first so the front icon ends up on top
			for (int i = numRows - 1; i >= 0; i--) {
				if (i == 2) {
					weaponIcon.setColor(row3);
					if (numIcons >= 4) weaponIcon.renderAtCenter(-xOff, yOff, jitter, alpha);
					if (numIcons >= 5) weaponIcon.renderAtCenter(0, yOff, jitter, alpha);
					if (numIcons >= 6) weaponIcon.renderAtCenter(xOff, yOff, jitter, alpha);
				} else if (i == 1) {
					weaponIcon.setColor(row2);
					if (numIcons >= 2) weaponIcon.renderAtCenter(-xOff/2f, 0, jitter, alpha);
					if (numIcons >= 3) weaponIcon.renderAtCenter(xOff/2f, 0, jitter, alpha);
				} else if (i == 0) {
					weaponIcon.setColor(Color.white);
					weaponIcon.renderAtCenter(0, -yOff, jitter, alpha);
				}
			}
			
			
			// A second, additive pass repeats the same layout at alpha * brightness * 0.5 to
			// brighten the pile.
			if (highlightFader.getBrightness() > 0) {
				weaponIcon.setAdditiveBlend();
				
				float alphaMult = alpha * highlightFader.getBrightness() * 0.5f;
				for (int i = numRows - 1; i >= 0; i--) {
					if (i == 2) {
						weaponIcon.setColor(row3);
						if (numIcons >= 4) weaponIcon.renderAtCenter(-xOff, yOff, jitter, alphaMult);
						if (numIcons >= 5) weaponIcon.renderAtCenter(0, yOff, jitter, alphaMult);
						if (numIcons >= 6) weaponIcon.renderAtCenter(xOff, yOff, jitter, alphaMult);
					} else if (i == 1) {
						weaponIcon.setColor(row2);
						if (numIcons >= 2) weaponIcon.renderAtCenter(-xOff/2f, 0, jitter, alphaMult);
						if (numIcons >= 3) weaponIcon.renderAtCenter(xOff/2f, 0, jitter, alphaMult);
					} else if (i == 0) {
						weaponIcon.setColor(Color.white);
						weaponIcon.renderAtCenter(0, -yOff, jitter, alphaMult);
					}
				}
			}
		} else if (stack.getType() == CargoAPI.CargoItemType.RESOURCES || 
				   stack.getType() == CargoAPI.CargoItemType.FIGHTER_CHIP ||
				   stack.getType() == CargoAPI.CargoItemType.SPECIAL) {
			CommodityIconProvider provider = null;
			Texture oldTx = null;
			if (stack.getType() == CargoAPI.CargoItemType.RESOURCES) {
				// For resources, a CommodityIconProvider plugin may replace the icon texture for
				// this frame; the old texture is kept in oldTx and put back after drawing.
				provider = Global.getSector().getGenericPlugins().pickPlugin(CommodityIconProvider.class, new PlayerFleetPersonnelTracker.CommodityIconProviderWrapper(stack));
				if (provider != null) {
					String iconName = provider.getIconName(stack);
					if (iconName != null) {
						oldTx = icon.getTexture();
						icon.setTexture(TextureLoader.getTexture(iconName));
					}
				}
			}
			
			if (stack.isCrewStack() || stack.isMarineStack()) {
				// Crew and marines show one copy per 50 units, capped at 6. For example, 170 gives
				// 3.4, truncated to 3 copies in 2 rows; anything under 100 gives 1 copy.
				float numIcons = (int) Math.min(6, stack.getSize() / 50f);
				if (numIcons < 1) numIcons = 1;
				
				int numRows = 1;
				if (numIcons > 1) numRows = 2;
				if (numIcons > 3) numRows = 3;
				
				if (reducedDetail) numRows = 1;
				
				float yOff = 8f;
				if (numRows == 1) yOff = 0f;
				
				icon.setNormalBlend();
				icon.setAlphaMult(alpha);
				
				// An inner push, so the 0.8 scale is undone before the rank icon is drawn and
				// before the outer pop.
				GL11.glPushMatrix();
				
				float sc = 0.8f;
				float xOff = icon.getWidth() * 0.4f;
				if (stack.isSupplyStack()) {
					sc = 0.6f;
					xOff = icon.getWidth() * 0.65f;
				}
				GL11.glScalef(sc, sc, 1f);
				for (int i = numRows - 1; i >= 0; i--) {
					if (i == 2) {
						icon.setColor(row3);
						if (numIcons >= 4)icon.renderAtCenter(-xOff, yOff);
						if (numIcons >= 5)icon.renderAtCenter(0, yOff);
						if (numIcons >= 6)icon.renderAtCenter(xOff, yOff);
					} else if (i == 1) {
						icon.setColor(row2);
						if (numIcons >= 2)icon.renderAtCenter(-xOff/2f, 0);
						if (numIcons >= 3)icon.renderAtCenter(xOff/2f, 0);
					} else if (i == 0) {
						icon.setColor(Color.white);
						icon.renderAtCenter(0, -yOff);
					}
				}
					
				if (highlightFader.getBrightness() > 0) {
					icon.setAdditiveBlend();
					icon.setAlphaMult(alpha * highlightFader.getBrightness() * 0.5f);
					
					for (int i = numRows - 1; i >= 0; i--) {
						if (i == 2) {
							icon.setColor(row3);
							if (numIcons >= 4)icon.renderAtCenter(-xOff, yOff);
							if (numIcons >= 5)icon.renderAtCenter(0, yOff);
							if (numIcons >= 6)icon.renderAtCenter(xOff, yOff);
						} else if (i == 1) {
							icon.setColor(row2);
							if (numIcons >= 2)icon.renderAtCenter(-xOff/2f, 0);
							if (numIcons >= 3)icon.renderAtCenter(xOff/2f, 0);
						} else if (i == 0) {
							icon.setColor(Color.white);
							icon.renderAtCenter(0, -yOff);
						}
					}
				}
				
				// Here the overlay is drawn under the pile's scale; in the single-icon branch
				// below it is drawn unscaled.
				if (custom != null) {
					custom.render(-w/2f, -h/2f, w, h, alpha, highlightFader.getBrightness());
				}
				
				GL11.glPopMatrix();
			} else  {
				// All other resources, fighter chips and special items show a single centered
				// icon, then its highlight pass, then any overlay across the full cell.
				icon.setNormalBlend();
				icon.setAlphaMult(alpha);
				icon.renderAtCenter(0, 0);
				if (highlightFader.getBrightness() > 0) {
					icon.setAdditiveBlend();
					icon.setAlphaMult(alpha * highlightFader.getBrightness() * 0.5f);
					icon.renderAtCenter(0, 0);
				}
				if (custom != null) {
					custom.render(-w/2f, -h/2f, w, h, alpha, highlightFader.getBrightness());
				}
			}
			
			// provider is set only for resources, so only those stacks can get a rank badge.
			if (provider != null) {
				String iconName = provider.getRankIconName(stack);
				if (iconName != null) {
					Sprite rank = new Sprite(iconName);
					
					// The badge sits 5 px in from the cell's left edge, with its top 5 px below
					// the h/2 edge.
					float x = -w/2 + 5;
					float y = h/2 - rank.getHeight() - 5;
					
					rank.setNormalBlend();
					rank.setAlphaMult(alpha);
					rank.render(x, y);
					
					if (highlightFader.getBrightness() > 0) {
						rank.setAdditiveBlend();
						rank.setAlphaMult(alpha * highlightFader.getBrightness() * 0.5f);
						rank.render(x, y);
					}
				}
				
			}
			
			// Restores the icon's own texture so the provider's texture does not carry over to the
			// next frame.
			if (oldTx != null) {
				icon.setTexture(oldTx);
			}
		}
		
		
		
		// Undoes the translate, scaleMult and any weapon scale applied above.
		GL11.glPopMatrix();
	}

	public TextLabel getQuantityLabel() {
		return qty;
	}

	public int getRenderOrder() {
		return 0;
	}

	public boolean isExpired() {
		return expired;
	}

	public void notifyOrphaned() {
		// Requires a parent; the view detaches itself first and is then marked expired.
		getParent().remove(this);
		expired = true;
	}

	public CargoItemStack getStack() {
		return stack;
	}

	/**
	 * Returns the same stack as getStack, as the collection item.
	 */
	public Object getItem() {
		return stack;
	}

	/**
	 * Null for weapon stacks and for any type the constructor does not handle.
	 */
	public Sprite getIcon() {
		return icon;
	}
	
}
