// Stand-in for the Mixpanel Android library (com.mixpanel.android.mpmetrics.MixpanelAPI, 4.x), which
// no registry serves in the version the callers use: one instance per token, a distinct id kept in
// SharedPreferences, tracked events kept in the order tracked (getTrackedEvents) instead of going to
// Mixpanel, flush marking all of them as sent (getFlushedEventCount).
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> instances = new HashMap<>();

    private final String token;
    private final SharedPreferences preferences;
    private final People people = new People();
    private final List<JSONObject> trackedEvents = new ArrayList<>();
    private int flushedEventCount;

    private MixpanelAPI(Context context, String token) {
        this.token = token;
        this.preferences = context.getSharedPreferences("com.mixpanel.android.mpmetrics.MixpanelAPI_" + token,
                Context.MODE_PRIVATE);
    }

    public static MixpanelAPI getInstance(Context context, String token) {
        synchronized (instances) {
            MixpanelAPI instance = instances.get(token);
            if (instance == null) {
                instance = new MixpanelAPI(context.getApplicationContext(), token);
                instances.put(token, instance);
            }
            return instance;
        }
    }

    public synchronized String getDistinctId() {
        String distinctId = preferences.getString("events_distinct_id", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            preferences.edit().putString("events_distinct_id", distinctId).apply();
        }
        return distinctId;
    }

    public People getPeople() {
        return people;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            JSONObject sentProperties = new JSONObject();
            sentProperties.put("token", token);
            sentProperties.put("distinct_id", getDistinctId());
            sentProperties.put("time", System.currentTimeMillis() / 1000);
            if (properties != null) {
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    sentProperties.put(key, properties.get(key));
                }
            }
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("properties", sentProperties);
            trackedEvents.add(event);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Event " + eventName + " cannot be tracked", e);
        }
    }

    public synchronized void flush() {
        flushedEventCount = trackedEvents.size();
    }

    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public synchronized int getFlushedEventCount() {
        return flushedEventCount;
    }

    public class People {
        private String distinctId;
        private String pushSenderId;

        public synchronized void identify(String distinctId) {
            this.distinctId = distinctId;
        }

        public synchronized void initPushHandling(String senderId) {
            this.pushSenderId = senderId;
        }

        public synchronized String getDistinctId() {
            return distinctId;
        }

        public synchronized String getPushSenderId() {
            return pushSenderId;
        }
    }
}
