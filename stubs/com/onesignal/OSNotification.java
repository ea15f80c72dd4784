/* Stand-in for OneSignal 3's OSNotification (see OneSignal.java): the push as the handlers get it. */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
