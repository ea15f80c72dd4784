/* Stand-in for OneSignal 3's OSNotificationOpenResult (see OneSignal.java): the tapped push. */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
