/*
 * Declares a SingletonHolder specialised to IActivityManager, adding no members.
 */
package system.services;

import android.app.IActivityManager;

import singleton.SingletonHolder;

public final class ActivityManagerSingleton extends SingletonHolder<IActivityManager> { }
