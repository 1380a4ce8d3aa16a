/*
 * Tallies events in memory under a text key built from the event name and its parameters, so
 * identical repeated events share one entry with a count.
 */
package com.elsavia.tagent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Counts events; an event and its sorted parameters fold into one key, e.g. "ev_ct=pay`a=1`b=2`". */
public class EventCache {

    final HashMap<String, Integer> events = new HashMap<>();

    public void onEvent(String eventName, HashMap<String, String> infoMap) {
        StringBuilder key = new StringBuilder("ev_ct=").append(eventName).append('`');
        if (infoMap != null) {
            // The TreeMap copy sorts parameters by name, so equal maps in any order give the same
            // key; a null map gives just "ev_ct=pay`", and an "ev_ct" entry is left out.
            for (Map.Entry<String, String> e : new TreeMap<>(infoMap).entrySet()) {
                if (!"ev_ct".equals(e.getKey())) key.append(e.getKey()).append('=').append(e.getValue()).append('`');
            }
        }
        // A missing key counts as zero, so the first occurrence stores 1 and the third stores 3.
        Integer count = events.get(key.toString());
        events.put(key.toString(), count == null ? 1 : count + 1);
    }

    /**
     * Number of distinct keys, not the total of the counts.
     */
    public int size() {
        return events.size();
    }

    public HashMap<String, Integer> getEvents() {
        return events;
    }
}
