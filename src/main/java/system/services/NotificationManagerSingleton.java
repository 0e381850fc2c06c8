/*
 * Declares a SingletonHolder specialised to INotificationManager, adding no members.
 */
package system.services;

import android.app.INotificationManager;

import singleton.SingletonHolder;

public final class NotificationManagerSingleton extends SingletonHolder<INotificationManager> { }
