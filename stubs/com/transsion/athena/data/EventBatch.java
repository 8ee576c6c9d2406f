package com.transsion.athena.data;

import java.util.List;

/**
 * Stand-in for Athena's event batch (outside code, not to be had here): the ids of a batch of
 * stored events and the events as a JSON array.
 */
public class EventBatch {
    public final List<Long> ids;
    public final String events;

    public EventBatch(List<Long> ids, String events) {
        this.ids = ids;
        this.events = events;
    }
}
