/*
 * Turns a notification action string into a request code, then builds a PendingIntent that opens
 * the matching screen on top of its declared parent stack. The constructor stores the action and a
 * "from" marker as extras and resolves the code once. createPendingIntent chooses the target
 * activity by that code and attaches the extras. Because the code is also the PendingIntent
 * request code, actions that share a target, such as logo and setting, still get separate
 * PendingIntents.
 */
package com.jc.cleaner.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.cool.CoolResultActivity;
import com.jc.cleaner.ui.activity.NewBatterySaverActivity;
import com.jc.cleaner.ui.activity.NewBoostScanActivity;
import com.jc.cleaner.ui.activity.NewJunkFilesScanActivity;

public class NotificationClickAction
{
	/**
	 * The codes run consecutively from 10000 to 10005, and each is used directly as a
	 * PendingIntent request code.
	 */
	public static final int BOOST_UPDATE_ACTION_CODE = 10000;
	public static final int BATTERY_SAVER_ACTION_CODE = BOOST_UPDATE_ACTION_CODE + 1;
	public static final int LOGO_ACTION_CODE = BATTERY_SAVER_ACTION_CODE + 1;
	public static final int CLEAN_UPDATE_ACTION_CODE = LOGO_ACTION_CODE + 1;
	public static final int SETTING_ACTION_CODE = CLEAN_UPDATE_ACTION_CODE + 1;
	public static final int COOL_UPDATE_ACTION_CODE = SETTING_ACTION_CODE + 1;

	private Bundle extras;
	private boolean autoCancel = true;
	/**
	 * -1 means no code has been resolved yet. It is also what an unknown action leaves behind.
	 */
	private int actionCode = -1;

	public NotificationClickAction(String action, boolean autoCancel)
	{
		this(action);
		this.autoCancel = autoCancel;
	}

	public NotificationClickAction(String action)
	{
		extras = new Bundle();
		extras.putString("click_action", action);
		extras.putString("from", "notification_bar");
		actionCode = resolveActionCode(action);
	}

	public int resolveActionCode(String action)
	{
		// A code is assigned only while it is still -1, so the first resolved value sticks. After
		// "logo" sets 10002, resolveActionCode("setting") still returns 10002. A null or unknown
		// action matches no literal and keeps -1.
		if (actionCode == -1)
		{
			if ("boost_update".equals(action))
			{
				actionCode = BOOST_UPDATE_ACTION_CODE;
			} else if ("battery_save".equals(action))
			{
				actionCode = BATTERY_SAVER_ACTION_CODE;
			} else if ("clean_update".equals(action))
			{
				actionCode = CLEAN_UPDATE_ACTION_CODE;
			} else if ("cool_update".equals(action))
			{
				actionCode = COOL_UPDATE_ACTION_CODE;
			} else if ("logo".equals(action))
			{
				actionCode = LOGO_ACTION_CODE;
			} else if ("setting".equals(action))
			{
				actionCode = SETTING_ACTION_CODE;
			}
		}
		return actionCode;
	}

	public PendingIntent createPendingIntent(Context context, int flags)
	{
		TaskStackBuilder stackBuilder = null;
		Intent intent = null;

		switch (actionCode)
		{
			case LOGO_ACTION_CODE:
				intent = new Intent(context, NewMainActivity.class);
				stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(NewMainActivity.class);
				break;

			case BOOST_UPDATE_ACTION_CODE:
				intent = new Intent(context, NewBoostScanActivity.class);
				stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(NewBoostScanActivity.class);
				break;
			case CLEAN_UPDATE_ACTION_CODE:
				intent = new Intent(context, NewJunkFilesScanActivity.class);
				stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(NewJunkFilesScanActivity.class);
				break;
			case BATTERY_SAVER_ACTION_CODE:
				intent =new Intent(context, NewBatterySaverActivity.class);
				stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(NewBatterySaverActivity.class);
				break;
			case SETTING_ACTION_CODE:
				intent = new Intent(context, NewMainActivity.class);
				stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(NewMainActivity.class);
				break;
			case COOL_UPDATE_ACTION_CODE:
				intent = new Intent(context, CoolResultActivity.class);
				stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(CoolResultActivity.class);
				break;
			// Covers -1 as well, so unknown actions open the main screen with request code -1.
			default:
				intent = new Intent(context, NewMainActivity.class);
				stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(NewMainActivity.class);
				break;
		}

		Log.d("XXXX", "getPendingIntent: " + actionCode);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(extras);
		stackBuilder.addNextIntent(intent);

		// FLAG_UPDATE_CURRENT is always added, so an existing PendingIntent with the same request
		// code and target has its extras replaced instead of kept.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(actionCode, flags | PendingIntent.FLAG_UPDATE_CURRENT);
		return resultPendingIntent;
	}
}
