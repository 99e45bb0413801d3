package com.solvivel.callflashlight.service;

import android.service.notification.NotificationListenerService;

/**
 * Notification access is granted only to an app that has a notification listener; the call
 * screen needs that access, and nothing more from the listener.
 */
public class NotificationService extends NotificationListenerService {
}
