package com.fs.starfarer.api.campaign.comm;

/** An ordered list of paragraphs in a message. */
public interface MessageSectionAPI {
	void addPara(String body);
}
