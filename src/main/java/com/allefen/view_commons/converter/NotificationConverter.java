/*
 * Converts push-notification content between three forms: a RemoteMessage, a NotificationData
 * parsed from its JSON "content" entry, and an Android Intent whose string extras carry that data.
 * toNotificationInfo and getIntentFromContent both go through the private JSON parser and then
 * getIntentFromType. getNotificationData(Intent) reads those extras back into a NotificationData.
 * Parsing failures never throw out of here; they become a null NotificationData and then an Intent
 * with no extras.
 */
package com.allefen.view_commons.converter;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.NotificationInfo;

public class NotificationConverter {

    /**
     * Always returns a new Intent, with no extras when the data is null. "type" is put first, and
     * the switch then adds only the keys that type uses, so an unlisted type yields an Intent
     * carrying just "type". For "athlete_video" the video value goes under the "url" key.
     */
    private static Intent getIntentFromType(NotificationData notificationData){
        Intent intent = new Intent();
        if(notificationData != null){
            intent.putExtra("type", notificationData.getType());
            switch (notificationData.getType()){
                case "split":
                    intent.putExtra("race",notificationData.getRace());
                    intent.putExtra("event",notificationData.getEvent());
                    intent.putExtra("split",notificationData.getSplit());
                    break;
                case "twitter":
                case "photos":
                case "live":
                case "upload_photo":
                    intent.putExtra("race",notificationData.getRace());
                    break;
                case "photo":
                    intent.putExtra("race",notificationData.getRace());
                    intent.putExtra("photo",notificationData.getPhoto());
                    break;
                case "link":
                    intent.putExtra("url",notificationData.getUrl());
                    break;
                case "athlete":
                    intent.putExtra("race",notificationData.getRace());
                    intent.putExtra("athlete",notificationData.getAthlete());
                    break;
                case "athlete_video":
                    intent.putExtra("race",notificationData.getRace());
                    intent.putExtra("athlete",notificationData.getAthlete());
                    intent.putExtra("url",notificationData.getVideo());
                    break;
            }
        }
        return intent;
    }

    /**
     * Reads all eight string extras whatever the type; absent extras come back null, so an Intent
     * built for "link" gives a NotificationData with only type and url set.
     */
    public static NotificationData getNotificationData(Intent intent){
        NotificationData notificationData = new NotificationData();
        notificationData.setAthlete(intent.getStringExtra("athlete"));
        notificationData.setEvent(intent.getStringExtra("event"));
        notificationData.setPhoto(intent.getStringExtra("photo"));
        notificationData.setRace(intent.getStringExtra("race"));
        notificationData.setSplit(intent.getStringExtra("split"));
        notificationData.setType(intent.getStringExtra("type"));
        notificationData.setUrl(intent.getStringExtra("url"));
        notificationData.setVideo(intent.getStringExtra("video"));
        return notificationData;
    }

    public static NotificationInfo toNotificationInfo(RemoteMessage remoteMessage){

        Notification notification = null;
        // The notification part exists only when the message has a notification payload; data-only
        // messages leave it null.
        if(remoteMessage.getNotification() != null){
            notification = new Notification();
            notification.setBody(remoteMessage.getNotification().getBody());
            notification.setTitle(remoteMessage.getNotification().getTitle());
        }

        NotificationInfo notificationInfo = new NotificationInfo();
        // The String overload is the one chosen here, since the data map yields the JSON text
        // stored under "content".
        NotificationData notificationData = getNotificationData(remoteMessage.getData().get("content"));
        notificationInfo.setNotificationData(notificationData);
        notificationInfo.setNotification(notification);

        // An Intent is attached only when a notification payload exists; otherwise the info
        // carries the parsed data but no Intent.
        if(notification != null) notificationInfo.setIntent(getIntentFromType(notificationData));

        return notificationInfo;
    }

    private static NotificationData getNotificationData(String content){
        Gson gson = new Gson();
        NotificationData notificationData;
        try{
            // Any exception from parsing, such as malformed JSON, is caught and turned into null,
            // which getIntentFromType accepts.
            notificationData = gson.fromJson(content,NotificationData.class);
        }catch (Exception e){
            notificationData = null;
        }

        return notificationData;
    }

    public static Intent getIntentFromContent(String content){
        NotificationData notificationData = getNotificationData(content);
        return getIntentFromType(notificationData);
    }
}
