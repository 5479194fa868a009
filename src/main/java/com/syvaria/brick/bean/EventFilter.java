package com.syvaria.brick.bean;

/**
 * An EventBus event; type 2: a chat message arrived (DemoHelper posts it).
 */
public class EventFilter {
    /**
     * Only type 2 is acted on, by ChatActivity, which then refreshes its messages.
     */
    private int type;

    public EventFilter(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
