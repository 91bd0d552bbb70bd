package com.fs.starfarer.api.campaign.comm;

import java.util.List;

/** An ordered list of paragraphs in a message. */
public interface MessageSectionAPI {
	List<MessageParaAPI> getBody();
	boolean isEmpty();
	void addPara(String body);
}
