package com.qualevik.app.FitHere.utils;

/**
 * EventBus event carrying one text message (e.g. "stop_find_phone").
 */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
