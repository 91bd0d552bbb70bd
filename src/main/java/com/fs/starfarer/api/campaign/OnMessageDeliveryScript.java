package com.fs.starfarer.api.campaign;

/** A script attached to a message for the code that delivers it. */
public interface OnMessageDeliveryScript {
}
