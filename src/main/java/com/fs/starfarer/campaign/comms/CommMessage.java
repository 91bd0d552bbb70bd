/*
 * Holds one campaign message: a subject with optional colour and highlights, type and sender
 * labels, three fixed paragraph sections, icon and image paths, location, a click action with
 * untyped custom data, optional tags and a market reference. MessageSection keeps an ordered
 * paragraph list that callers fill through the addPara, addHeading and addFirst variants.
 * getStarSystem and getMarket resolve stored ids through the CampaignEngine singleton on each
 * call. getMarketId falls back to the market of a CampaignEventPlugin held in customData.
 * createTestMessage assembles a randomised sample message.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.OnMessageDeliveryScript;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.MessageParaAPI;
import com.fs.starfarer.api.campaign.comm.MessageSectionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.util.Highlights;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class CommMessage implements DoNotObfuscate, CommMessageAPI {
        /**
         * One paragraph: a heading and a body, each with its own colour; either text may be null,
         * since addHeading leaves the body null and the single-argument addPara leaves the heading
         * null.
         */
        public static class MessagePara implements DoNotObfuscate, MessageParaAPI {
                private String heading;
                private String body;
                private Color headingColor;
                private Color bodyColor;
                
                public String getHeading() {
                        return heading;
                }
                public void setHeading(String heading) {
                        this.heading = heading;
                }
                public String getBody() {
                        return body;
                }
                public void setBody(String body) {
                        this.body = body;
                }
                public Color getHeadingColor() {
                        return headingColor;
                }
                public void setHeadingColor(Color headingColor) {
                        this.headingColor = headingColor;
                }
                public Color getBodyColor() {
                        return bodyColor;
                }
                public void setBodyColor(Color bodyColor) {
                        this.bodyColor = bodyColor;
                }
        }
        /**
         * A titled, ordered list of paragraphs plus two highlight arrays; the add methods only
         * append or prepend, and nothing removes paragraphs except through the list that getBody
         * returns.
         */
        public static class MessageSection implements DoNotObfuscate, MessageSectionAPI {
                private String title;
                /**
                 * getBody hands out this list itself, so paragraphs a caller adds or removes
                 * through it change the section directly.
                 */
                private List<MessageParaAPI> body = new ArrayList<MessageParaAPI>();
                /**
                 * Both highlight arrays start as zero-length arrays rather than null; the setters
                 * replace the references as given, null included.
                 */
                private String [] highlights = new String[0];
                private Color [] highlightColors = new Color[0];
                
                public String getTitle() {
                        return title;
                }
                public List<MessageParaAPI> getBody() {
                        return body;
                }
                
                /**
                 * Only paragraphs count, so a section that has a title or highlights but no
                 * paragraphs still reports empty.
                 */
                public boolean isEmpty() {
                        return body.isEmpty();
                }
                
                public void setTitle(String title) {
                        this.title = title;
                }
                public String[] getHighlights() {
                        return highlights;
                }
                public void setHighlights(String[] highlights) {
                        this.highlights = highlights;
                }
                public Color[] getHighlightColors() {
                        return highlightColors;
                }
                public void setHighlightColors(Color[] highlightColors) {
                        this.highlightColors = highlightColors;
                }
                
                /**
                 * Inserts at index 0 and shifts existing paragraphs down: after addPara(A) then
                 * addFirstPara(B) the order is [B, A], and a later addFirstPara(C) gives [C, B,
                 * A].
                 */
                public void addFirstPara(String heading, Color headingColor, String body, Color bodyColor) {
                        MessagePara para = new MessagePara();
                        para.heading = heading;
                        para.headingColor = headingColor;
                        para.body = body;
                        para.bodyColor = bodyColor;
                        this.body.add(0, para);
                }
                
                public void addPara(String heading, Color headingColor, String body, Color bodyColor) {
                        MessagePara para = new MessagePara();
                        para.heading = heading;
                        para.headingColor = headingColor;
                        para.body = body;
                        para.bodyColor = bodyColor;
                        this.body.add(para);
                }
                
                /**
                 * Same as the four-argument form, but the body colour defaults to
                 * ColorPalette.TEXT.
                 */
                public void addPara(String heading, Color headingColor, String body) {
                        MessagePara para = new MessagePara();
                        para.heading = heading;
                        para.headingColor = headingColor;
                        para.body = body;
                        para.bodyColor = ColorPalette.TEXT;
                        this.body.add(para);
                }
                
                /**
                 * Both colours come from the palette: HEADING for the heading and TEXT for the
                 * body.
                 */
                public void addPara(String heading, String body) {
                        MessagePara para = new MessagePara();
                        para.heading = heading;
                        para.headingColor = ColorPalette.HEADING;
                        para.body = body;
                        para.bodyColor = ColorPalette.TEXT;
                        this.body.add(para);
                }
                
                
                /**
                 * Adds a heading-only paragraph: the body is null, but its colour is still set to
                 * TEXT so the field is never left null.
                 */
                public void addHeading(String heading, Color color) {
                        MessagePara para = new MessagePara();
                        para.heading = heading;
                        para.headingColor = color;
                        para.body = null;
                        para.bodyColor = ColorPalette.TEXT;
                        this.body.add(para);
                }
                /**
                 * Same heading-only paragraph as addHeading, but placed in front of all existing
                 * paragraphs.
                 */
                public void addFirstHeading(String heading, Color color) {
                        MessagePara para = new MessagePara();
                        para.heading = heading;
                        para.headingColor = color;
                        para.body = null;
                        para.bodyColor = ColorPalette.TEXT;
                        this.body.add(0, para);
                }
                
                
                /**
                 * Body-only paragraph: heading and heading colour are both null, and the body uses
                 * TEXT.
                 */
                public void addPara(String body) {
                        MessagePara para = new MessagePara();
                        para.heading = null;
                        para.headingColor = null;
                        para.body = body;
                        para.bodyColor = ColorPalette.TEXT;
                        this.body.add(para);
                }
        }
        
        /**
         * Leaves subject, type and icon null; the field initialisers still create the id and all
         * three sections.
         */
        public CommMessage() {
        }
        
        /**
         * A new id is generated for every instance, including those built by createTestMessage; it
         * is final and has no setter.
         */
        private final String id = Misc.genUID();
        private String type;
        private String shortType;
        private String sender;
        private String sound = null;
        private String subject;
        
        /**
         * Optional note line; unlike the subject colour, noteColor has no fallback and its getter
         * can return null.
         */
        private String note;
        private Color noteColor;
        
        /**
         * All three sections exist from construction and have no setters, so getSection1 through
         * getSection3 never return null and callers fill them in place.
         */
        private MessageSection section1 = new MessageSection();
        private MessageSection section2 = new MessageSection();
        private MessageSection section3 = new MessageSection();
        
        private String smallIcon;
        private String image;
        
        private String channel;
        
        private String locationString;
        /**
         * NOTHING by default; CommMessagePanel switches on this value when the message's icon is
         * clicked.
         */
        private MessageClickAction action = MessageClickAction.NOTHING;
        /**
         * Untyped payload: getEvent and getMarketId read it when it is a CampaignEventPlugin, and
         * CommMessagePanel reads it as a FleetMember or SectorEntityToken depending on the action.
         */
        private Object customData = null;
        
        private boolean addToIntelTab;
        
        public String getId() {
                return id;
        }
        private long timeSent;
        private long timeReceived;
        private String deliveredBy;
        /**
         * Only the id is stored; getStarSystem looks the system up again on each call.
         */
        private String starSystemId;

        private Vector2f locInHyper = null;
        
        /**
         * Both stay null until set; tags is created on the first addTag and dropped again when
         * removeTag empties it.
         */
        private Highlights subjectHighlights = null;
        private Set<String> tags = null;
        
        public Vector2f getLocInHyper() {
                return locInHyper;
        }
        public void setLocInHyper(Vector2f locInHyper) {
                this.locInHyper = locInHyper;
        }
        /**
         * Null means getSubjectColor falls back to ColorPalette.TEXT.
         */
        private Color subjectColor;
        
        private OnMessageDeliveryScript onDelivery;
        
        /**
         * An explicit market id; while it is null, getMarketId derives one from the event in
         * customData.
         */
        private String marketId = null;
        /**
         * Null until set, and getPriceUpdates returns that null rather than an empty list.
         */
        private List<CampaignEventPlugin.PriceUpdatePlugin> priceUpdates = null;
        
        /**
         * Starts as an empty HashMap that getCustomMap returns directly; setCustomMap replaces it
         * as given, null included.
         */
        private Map<String, Object> customMap = new HashMap<String, Object>();
        
        /**
         * True by default, so messages appear in the campaign list unless a caller turns this off.
         */
        private boolean showInCampaignList = true;
        
        public boolean isShowInCampaignList() {
                return showInCampaignList;
        }
        public void setShowInCampaignList(boolean showInCampaignList) {
                this.showInCampaignList = showInCampaignList;
        }
        private SectorEntityToken centerMapOnEntity = null;
        
        public SectorEntityToken getCenterMapOnEntity() {
                return centerMapOnEntity;
        }
        public void setCenterMapOnEntity(SectorEntityToken centerMapOnEntity) {
                this.centerMapOnEntity = centerMapOnEntity;
        }
        /**
         * Each constructor sets only the fields it takes; everything else keeps its field default.
         */
        public CommMessage(String subject) {
                this.subject = subject;
        }
        public CommMessage(String subject, Color subjectColor) {
                this.subject = subject;
                this.subjectColor = subjectColor;
        }
        
        public CommMessage(String type, String subject, String smallIcon) {
                this.type = type;
                this.subject = subject;
                this.smallIcon = smallIcon;
        }
        
        /**
         * Never hands back a null colour of its own: an unset subject colour reads as
         * ColorPalette.TEXT.
         */
        public Color getSubjectColor() {
                if (subjectColor == null) {
                        return ColorPalette.TEXT;
                }
                return subjectColor;
        }
        public void setSubjectColor(Color subjectColor) {
                this.subjectColor = subjectColor;
        }
        public OnMessageDeliveryScript getOnDelivery() {
                return onDelivery;
        }
        public void setOnDelivery(OnMessageDeliveryScript onDelivery) {
                this.onDelivery = onDelivery;
        }

        public boolean isAddToIntelTab() {
                return addToIntelTab;
        }

        public void setAddToIntelTab(boolean addToIntelTab) {
                this.addToIntelTab = addToIntelTab;
        }

        public String getType() {
                return type;
        }
        public void setType(String type) {
                this.type = type;
        }
        public String getShortType() {
                return shortType;
        }
        public void setShortType(String shortType) {
                this.shortType = shortType;
        }
        public String getDeliveredBy() {
                return deliveredBy;
        }
        public void setDeliveredBy(String deliveredBy) {
                this.deliveredBy = deliveredBy;
        }
        public String getSender() {
                return sender;
        }
        public void setSender(String sender) {
                this.sender = sender;
        }
        
        public long getTimeSent() {
                return timeSent;
        }
        public void setTimeSent(long timeSent) {
                this.timeSent = timeSent;
        }
        public long getTimeReceived() {
                return timeReceived;
        }
        public void setTimeReceived(long timeReceived) {
                this.timeReceived = timeReceived;
        }
        public String getSubject() {
                return subject;
        }
        public void setSubject(String subject) {
                this.subject = subject;
        }
        public MessageSectionAPI getSection1() {
                return section1;
        }
        public MessageSectionAPI getSection2() {
                return section2;
        }
        public MessageSectionAPI getSection3() {
                return section3;
        }
        public String getSound() {
                return sound;
        }
        public void setSound(String sound) {
                this.sound = sound;
        }
        public String getSmallIcon() {
                return smallIcon;
        }
        public void setSmallIcon(String smallIcon) {
                this.smallIcon = smallIcon;
        }
        public String getImage() {
                return image;
        }
        public void setImage(String image) {
                this.image = image;
        }

        public String getStarSystemId() {
                return starSystemId;
        }
        /**
         * A null id short-circuits to null without touching the engine; any other id is resolved
         * through CampaignEngine on every call.
         */
        public StarSystemAPI getStarSystem() {
                if (getStarSystemId() == null) return null;
                return CampaignEngine.getInstance().getStarSystem(getStarSystemId());
        }
        public void setStarSystemId(String starSystemId) {
                this.starSystemId = starSystemId;
        }
        public String getLocationString() {
                return locationString;
        }
        public void setLocationString(String locationString) {
                this.locationString = locationString;
        }
        public MessageClickAction getAction() {
                return action;
        }
        public void setAction(MessageClickAction action) {
                this.action = action;
        }

        public Highlights getSubjectHighlights() {
                return subjectHighlights;
        }

        public void setSubjectHighlights(Highlights subjectHighlights) {
                this.subjectHighlights = subjectHighlights;
        }

        public String getChannel() {
                return channel;
        }

        public void setChannel(String channel) {
                this.channel = channel;
        }

        public Object getCustomData() {
                return customData;
        }
        public void setCustomData(Object customData) {
                this.customData = customData;
        }
        /**
         * instanceof is false for null, so this returns null both when customData is unset and
         * when it holds some other type.
         */
        public CampaignEventPlugin getEvent() {
                if (customData instanceof CampaignEventPlugin) {
                        return (CampaignEventPlugin) customData;
                }
                return null;
        }
        
        public String getNote() {
                return note;
        }
        public void setNote(String note) {
                this.note = note;
        }
        public Color getNoteColor() {
                return noteColor;
        }
        public void setNoteColor(Color noteColor) {
                this.noteColor = noteColor;
        }
        
        /**
         * A null set stands for no tags, so every lookup before the first addTag is false.
         */
        public boolean hasTag(String tag) {
                if (tags == null) return false;
                return tags.contains(tag);
        }
        /**
         * The set is created on first use; adding a tag that is already present changes nothing.
         */
        public void addTag(String tag) {
                if (tags == null) {
                        tags = new HashSet<String>();
                }
                tags.add(tag);
        }
        /**
         * Once the last tag is removed the set goes back to null, matching the state before any
         * tag was added.
         */
        public void removeTag(String tag) {
                if (tags == null) return;
                tags.remove(tag);
                if (tags.isEmpty()) {
                        tags = null;
                }
        }
        
        /**
         * While tags exist the live set is returned, so changes through it affect the message;
         * with no tags a fresh empty list comes back, and anything added to it is lost.
         */
        public Collection<String> getTags() {
                if (tags == null) return new ArrayList<String>();
                return tags;
        }
        /**
         * Unlike removeTag, this keeps an emptied set object rather than resetting it to null;
         * hasTag and getTags behave the same either way.
         */
        public void clearTags() {
                if (tags != null) {
                        tags.clear();
                }
        }
        public Map<String, Object> getCustomMap() {
                return customMap;
        }
        public void setCustomMap(Map<String, Object> customMap) {
                this.customMap = customMap;
        }
        
        public void setMarketId(String marketId) {
                this.marketId = marketId;
        }
        /**
         * An explicit id always wins. Otherwise the id comes from the event target's market: with
         * marketId null and customData an event whose target market has id "m1", this returns "m1"
         * without storing it. It returns null when there is no event, no target or no market.
         */
        public String getMarketId() {
                if (marketId == null) {
                        CampaignEventPlugin event = getEvent();
                        if (event != null) {
                                CampaignEventTarget et = event.getEventTarget();
                                if (et != null && et.getMarket() != null) {
                                        return et.getMarket().getId();
                                }
                        }
                }
                return marketId;
        }
        /**
         * Goes through getMarketId, so the event fallback applies here too; the market is then
         * looked up in the engine's economy on each call.
         */
        public MarketAPI getMarket() {
                String marketId = getMarketId();
                if (marketId == null) return null;
                return CampaignEngine.getInstance().getEconomy().getMarket(marketId);
        }
        
        public List<CampaignEventPlugin.PriceUpdatePlugin> getPriceUpdates() {
                return priceUpdates;
        }
        public void setPriceUpdates(List<CampaignEventPlugin.PriceUpdatePlugin> priceUpdates) {
                this.priceUpdates = priceUpdates;
        }
        
        /**
         * Builds a randomised sample message that is always marked for the intel tab. The first
         * type pair is picked when a random draw exceeds 0.25 (about 75%), and the sender is a
         * coin flip. The subject comes from one of five bands of a third draw: r = 0.5, for
         * example, fails > 0.6 and passes > 0.4, so the third branch is taken.
         */
        public static CommMessage createTestMessage() {
                CommMessage test = new CommMessage();
                
                test.setAddToIntelTab(true);
                
                if ((float) Math.random() > 0.25f) {
                        test.type = "新闻报道";
                        test.shortType = "新闻";
                } else {
                        test.type = "紧急公告";
                        test.shortType = "Bulletin";
                }
                if ((float) Math.random() > 0.5f) {
                        test.sender = "霸主广播服务";
                } else {
                        test.sender = "自由新闻网络";
                }
                
                float r = (float) Math.random();
                // Only the first two branches add a paragraph here; the unconditional addPara
                // below adds another, so section 1 ends with two paragraphs in those cases and one
                // otherwise.
                if (r > 0.8f) {
                        test.subject = "Asharu 食品短缺";
                        test.starSystemId = "Corvus";
                        test.locationString = "Asharu";
                        test.getSection1().addPara("在 Asharu 出现的粮食短缺已引起 Corvus 各界的广泛关注. 由于食品价格不断上涨, 有传闻说一个救援舰队" +
                                        "被安排在附近准备出发.");
                } else if (r > 0.6) {
                        test.subject = "Sindria 食品短缺";
                        test.starSystemId = "Askonia";
                        test.locationString = "Sindria";
                        test.getSection1().addPara("在 Asharu 出现的粮食短缺已引起 Corvus 各界的广泛关注. 由于食品价格不断上涨, 有传闻说一个救援舰队" +
                                                                "被安排在附近准备出发.");
                } else if (r > 0.4f) {
                        test.subject = "海盗活动增加";
                        test.starSystemId = "Valhalla";
                        test.locationString = "超空间";
                } else if (r > 0.2f) {
                        test.subject = "Cruor 工业设备短缺";
                        test.starSystemId = "Askonia";
                        test.locationString = "Cruor";
                } else {
                        test.subject = "New Maxios 的有机物库存量过剩";
                        test.starSystemId = "Magec";
                        test.locationString = "New Maxios";
                }
        
                // The subject highlight uses the same fixed text and HIGHLIGHT colour whichever
                // subject branch was taken.
                Highlights highlights = new Highlights();
                highlights.setText("Food");
                highlights.setColors(ColorPalette.HIGHLIGHT);
                test.setSubjectHighlights(highlights);
                        
                test.getSection1().addPara("在 Asharu 出现的粮食短缺已引起 Corvus 各界的广泛关注. 由于食品价格不断上涨, 有传闻说一个救援舰队" +
                                "被安排在附近准备出发.");
                
                String [] smallIcons = new String[] {
                                "graphics/hullmods/expanded_missile_racks.png",
                                "graphics/hullmods/automated_repair_unit.png",
                                "graphics/hullmods/targeting_core.png",
                                "graphics/hullmods/extended_shields.png",
                                "graphics/hullmods/heavy_armor.png",
                };
                String [] images = new String[] {
                                "graphics/illustrations/cargo_loading.jpg",
                                "graphics/illustrations/space_wreckage_compressed.jpg",
                                "graphics/illustrations/hull_breach.jpg",
                                "graphics/illustrations/entering_hyperspace.jpg",
                                "graphics/illustrations/exiting_hyperspace.jpg",
                                "graphics/illustrations/city_from_above.jpg",
                                "graphics/illustrations/desert_moons_ruins.jpg",
                                "graphics/illustrations/quartermaster.jpg"
                };
                // Math.random() is in [0, 1), so the truncated index stays between 0 and length -
                // 1: with 5 icons a draw of 0.99 gives 4.95, which truncates to 4.
                test.smallIcon = smallIcons[(int)(Math.random() * smallIcons.length)];
                test.image = images[(int)(Math.random() * images.length)];
                return test;
        }

}
