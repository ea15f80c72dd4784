/*
 * Stand-in for the OneSignal 3 push SDK (com.onesignal:OneSignal), which can't register a device here: it needs
 * Google Play services and OneSignal's servers. The device gets a player id at the first init, kept in the app's
 * preferences from then on; the tags sent are kept there too. receivePush plays the push service: it hands a push
 * to the received and opened handlers the app set, then opens the push's launch URL (else the app) as the SDK does
 * when its notification is tapped. Only the members the project calls.
 */
package com.onesignal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    private static final String PREFERENCES = "onesignal_stand_in";
    private static final String KEY_PLAYER_ID = "player_id";
    private static final String KEY_TAGS = "tags";

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }

    // The started app's settings and handlers; null before init
    private static Builder started;
    private static String playerId;
    // Asked for before the device had its id
    private static final List<IdsAvailableHandler> waitingForIds = new ArrayList<>();
    private static JSONObject tagsBeforeInit = new JSONObject();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    private static void init(Builder builder) {
        List<IdsAvailableHandler> waiting;
        synchronized (OneSignal.class) {
            started = builder;
            SharedPreferences preferences = preferences();
            playerId = preferences.getString(KEY_PLAYER_ID, null);
            // Registered once: the id made at the first init stays the device's
            if (playerId == null) {
                playerId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_PLAYER_ID, playerId).apply();
            }
            keepTags(tagsBeforeInit);
            tagsBeforeInit = new JSONObject();
            waiting = new ArrayList<>(waitingForIds);
            waitingForIds.clear();
        }
        for (IdsAvailableHandler handler : waiting) handler.idsAvailable(playerId, null);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        String id;
        synchronized (OneSignal.class) {
            if (playerId == null) {
                waitingForIds.add(handler);
                return;
            }
            id = playerId;
        }
        handler.idsAvailable(id, null);
    }

    /** Tags are kept as strings; an empty value removes its tag. */
    public static void sendTags(JSONObject keyValues) {
        synchronized (OneSignal.class) {
            if (started == null) {
                merge(tagsBeforeInit, keyValues);
            } else {
                keepTags(keyValues);
            }
        }
    }

    /** Plays the push service: a push arrives and its notification is tapped. */
    public static void receivePush(String notificationId, String launchUrl, JSONObject additionalData) {
        Builder app;
        synchronized (OneSignal.class) {
            app = started;
        }
        OSNotification notification = new OSNotification(new OSNotificationPayload(notificationId, launchUrl, additionalData));
        if (app.receivedHandler != null) app.receivedHandler.notificationReceived(notification);
        if (app.openedHandler != null) app.openedHandler.notificationOpened(new OSNotificationOpenResult(notification));

        Intent intent = launchUrl != null
            ? new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl))
            : app.context.getPackageManager().getLaunchIntentForPackage(app.context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.context.startActivity(intent);
    }

    private static SharedPreferences preferences() {
        return started.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void keepTags(JSONObject keyValues) {
        try {
            JSONObject tags = new JSONObject(preferences().getString(KEY_TAGS, "{}"));
            merge(tags, keyValues);
            preferences().edit().putString(KEY_TAGS, tags.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void merge(JSONObject tags, JSONObject keyValues) {
        for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = keyValues.optString(key);
            try {
                if (value.isEmpty()) tags.remove(key); else tags.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
