package com.fs.starfarer.api.campaign.comm;

/** A paragraph: an optional heading and a body. */
public interface MessageParaAPI {
}
