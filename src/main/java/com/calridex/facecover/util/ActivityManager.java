package com.calridex.facecover.util;

import android.app.Activity;

import java.util.Stack;

/** The stack of the photo-editing screens, so that a finished edit can close them all at once. */
public class ActivityManager {
	private static ActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** The top screen is going away (called from its onDestroy). */
	public void popActivity() {
		if (!activityStack.isEmpty()) activityStack.pop();
	}

	/** Closes the screen at this place of the stack. */
	public void popActivity(int index) {
		if (index >= 0 && index < activityStack.size()) {
			Activity activity = activityStack.remove(index);
			if (!activity.isFinishing()) activity.finish();
		}
	}

	public int getStackLength() {
		return activityStack.size();
	}

	/** Closes every screen of the stack. */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) activity.finish();
		}
	}
}
