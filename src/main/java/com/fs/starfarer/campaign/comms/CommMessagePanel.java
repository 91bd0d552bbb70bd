/*
 * Shows a vertical stack of message widgets, placing the newest at the bottom and stacking older
 * ones above it. Each frame it drops widgets that report shouldRemove and lays out the rest again.
 * During input it consumes mouse events that land on an active icon button and sets
 * skipEntityTooltip while the mouse is over any widget. Each widget is built with this panel as
 * its listener, so an icon click reaches actionPerformed, which opens the core UI tab or
 * interaction dialog named by the message's click action.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

public class CommMessagePanel extends UIPanel implements ActionListener {
        /**
         * Vertical gap between stacked widgets; it is static and non-final, so a change affects
         * every panel's next layout.
         */
        public static float PAD = 3;
        
        /**
         * Newest first: index 0 is the bottom widget in the layout.
         */
        private List<MessageWidget> messageWidgets = new ArrayList<MessageWidget>();
        
        /**
         * The new widget goes to the front of the list, then every widget is re-placed from the
         * bottom up. With PAD 3 and heights 20 (new) and 30 (older), they land at y = 0 and y =
         * 23. pack() then refits the panel to its children.
         */
        public MessageWidget addMessage(CommMessage message) {
                MessageWidget w = new MessageWidget(message, this);
                messageWidgets.add(0, w);
                add(w);
                
                float y = 0;
                for (MessageWidget widget : messageWidgets) {
                        widget.getPosition().inBL(0, y);
                        y += widget.getHeight() + PAD;
                }
                pack();
                return w;
        }
        
        /**
         * Removes every widget child and empties the list, but does not call pack().
         */
        public void clear() {
                for (MessageWidget w : messageWidgets) {
                        remove(w);
                }
                messageWidgets.clear();
        }
        
        @Override
        protected void advanceImpl(float amount) {
                super.advanceImpl(amount);
                
                setOpacity(0f);
                
                boolean removedOne = false;
                // Iterates over a copy because removing from messageWidgets while iterating it
                // directly would throw ConcurrentModificationException.
                for (MessageWidget messageWidget : new ArrayList<MessageWidget>(messageWidgets)) {
                        if (messageWidget.shouldRemove()) {
                                messageWidgets.remove(messageWidget);
                                remove(messageWidget);
                                removedOne = true;
                        }
                }
                // Re-stacks with the same bottom-up spacing as addMessage, and only when something
                // was removed, so ordinary frames skip the relayout.
                if (removedOne) {
                        float y = 0;
                        
                        for (MessageWidget widget : messageWidgets) {
                                widget.getPosition().inBL(0, y);
                                y += widget.getHeight() + PAD;
                        }
                        pack();
                }
        }
        
        @Override
        protected void processInputImpl(InputEventList events) {
                super.processInputImpl(events);
                
                // Reset on each input pass so the flag reflects only the current events.
                skipEntityTooltip = false;
                for  (InputEvent event : events) {
                        if (event.isConsumed()) continue;
                        if (!event.isMouseEvent()) continue;
                        
                        for (MessageWidget widget : messageWidgets) {
                                // Consuming the event keeps later handlers from acting on a click
                                // over an icon; the break also skips the whole-widget check for
                                // this widget and for the widgets after it.
                                if (widget.getIconButton() != null &&
                                                widget.getIconButton().isActive() &&
                                                widget.getIconButton().getPosition().containsMouse(100, 0, PAD, 0)) {
                                        event.consume();
                                        break;
                                }
                                if (widget.getPosition().containsMouse(100, 0, PAD, 0)) {
                                        skipEntityTooltip = true;
                                }
                        }
                }
        }
        
        /**
         * Public and also exposed through accessors; processInputImpl rewrites it on every input
         * pass.
         */
        public boolean skipEntityTooltip = false;
        public boolean isSkipEntityTooltip() {
                return skipEntityTooltip;
        }
        public void setSkipEntityTooltip(boolean skipEntityTooltip) {
                this.skipEntityTooltip = skipEntityTooltip;
        }
        
        @Override
        protected void renderImpl(float alphaMult) {
                super.renderImpl(alphaMult);
        }
        
        /**
         * Finds the widget whose icon button is the source id, compared by identity; ids from
         * anything else are ignored.
         */
        public void actionPerformed(Object source, Object buttonId) {
                MessageWidget picked = null;
                for (MessageWidget widget : messageWidgets) {
                        if (widget.getIconButton() == buttonId) {
                                picked = widget;
                                break;
                        }
                }
                if (picked == null) return;
                CommMessage message = picked.getMessage();
                
                Object data = message.getCustomData();
                
                // The action must not be null, because switching on a null enum throws
                // NullPointerException; NOTHING matches no case and does nothing.
                switch (message.getAction()) {
                case FLEET_TAB:
                        CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.FLEET);
                        break;
                case REFIT_TAB:
                        // A FleetMember payload is passed to the refit tab; without one the tab
                        // opens with no argument.
                        if (data instanceof FleetMember) {
                                CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.REFIT, data);
                        } else {
                                CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.REFIT);
                        }
                        break;
                case INTEL_TAB:
                        // The message itself is passed to the intel and outposts tabs.
                        CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.INTEL, message);
                        break;
                case CHARACTER_TAB:
                        CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.CHARACTER);
                        break;
                case INCOME_TAB:
                        CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.OUTPOSTS, message);
                        break;
                case INTERACTION_DIALOG:
                        // The dialog opens only when the payload is an entity, a plugin is found
                        // for it and no other dialog is already showing.
                        if (data instanceof SectorEntityToken) {
                                InteractionDialogPlugin plugin = CampaignEngine.getInstance().getModAndPluginData().pickInteractionDialogPlugin(null, (SectorEntityToken) data);
                                if (plugin != null && !CampaignEngine.getInstance().getCampaignUI().isShowingDialog()) {
                                        CampaignEngine.getInstance().getCampaignUI().showInteractionDialog(plugin, (SectorEntityToken)data);
                                }
                        }
                        break;
                }
        }

}
