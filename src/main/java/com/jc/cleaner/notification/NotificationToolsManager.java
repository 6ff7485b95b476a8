/*
 * A single lazily created manager rebuilds and posts the ongoing tools notification. Both public
 * show methods check the notify-bar preference first, then rebuild the views and post. The views
 * get click actions for five buttons plus either a static boost icon or the temperature text and
 * memory ring. The Notification object is reused between posts except on API 24, where it is
 * rebuilt each time. cancelNotification clears the object, so the next post builds a new one.
 */
package com.jc.cleaner.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.cool.temperature.TemperatureManager;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.memory.MemoryUtils;
import com.jc.cleaner.widget.RingProgressDrawable;

/**
 * Builds the tools notification's RemoteViews and reposts it under id 20000. Each refresh
 * builds fresh views with the click targets and the icons.
 */
public class NotificationToolsManager
{
	private RemoteViews remoteViews;
	private Context context;
	/**
	 * The instance keeps the Context from its first creation. Later calls pass a context only to
	 * refreshRemoteViews, while bindClickAction and postNotification use the stored one.
	 */
	private static NotificationToolsManager instance;
	private Notification notification;
	private int arcSize, textOffset;
	private int iconSize;

	private NotificationToolsManager(Context context)
	{
		this.context = context;
	}

	private void refreshRemoteViews(Context context)
	{
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_tools);
		// The boost icon is cleared before one of the two branches below fills it again.
		remoteViews.setImageViewBitmap(R.id.notify_tool_boost_icon, null);

		bindClickAction(R.id.tools_boost, "boost_update");
		bindClickAction(R.id.tools_clean, "clean_update");
		bindClickAction(R.id.tools_cool, "cool_update");
		bindClickAction(R.id.notify_logo, "logo");
		bindClickAction(R.id.tools_battery, "battery_save");

		// On API 24 only a fixed icon is set, and the temperature text keeps its layout default.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
		{
			remoteViews.setImageViewResource(R.id.notify_tool_boost_icon, R.drawable.notification_boost_default_icon);
		} else
		{
			// The temperature text uses the same two colors as the ring's high and low colors
			// below.
			if (TemperatureManager.getInstance(context).isOverheat())
			{
				remoteViews.setTextColor(R.id.temp_text, Color.parseColor("#E85442"));
			} else
			{
				remoteViews.setTextColor(R.id.temp_text, Color.parseColor("#30C166"));
			}

			String tempText = TemperatureManager.getInstance(context).getTemperatureText(context);
			Log.d("XXX", "initIntent: " + tempText);
			remoteViews.setTextViewText(R.id.temp_text, tempText);
			// Sizes are read again on every refresh. The ring is drawn in an iconSize square,
			// which sets the bitmap size in drawableToBitmap.
			iconSize = context.getResources().getDimensionPixelSize(R.dimen.notify_boost_drawbale_size);
			textOffset = context.getResources().getDimensionPixelOffset(R.dimen.notify_boost_drawbale_text);
			arcSize = context.getResources().getDimensionPixelOffset(R.dimen.notify_boost_drawable_arc);

			RingProgressDrawable ringProgressDrawable = new RingProgressDrawable(arcSize, textOffset);
			ringProgressDrawable.setBounds(0, 0, iconSize, iconSize);
			ringProgressDrawable.setProgress(MemoryUtils.getCurrentMemoryPercent(context));
			ringProgressDrawable.setTrackColor(Color.parseColor("#1F000000"));
			ringProgressDrawable.setLowColor(Color.parseColor("#30C166"));
			ringProgressDrawable.setHighColor(Color.parseColor("#E85442"));
			remoteViews.setImageViewBitmap(R.id.notify_tool_boost_icon, drawableToBitmap(ringProgressDrawable));
		}

	}

	private void bindClickAction(int resourceId, String action)
	{
		bindClickActionWithFlag(resourceId, action, true);
	}

	private void bindClickActionWithFlag(int resourceId, String action, boolean autoCancel)
	{
		// A new action per button gives each one its own request code, so all five PendingIntents
		// exist side by side.
		NotificationClickAction toolsClickAction = new NotificationClickAction(action, autoCancel);
		PendingIntent intent = toolsClickAction.createPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(resourceId, intent);
	}

	/**
	 * Runs the same steps as showNotificationIfEnabled.
	 */
	public static void showNotification(Context context)
	{
		if (!PreferenceHelper.isNotifyBarEnabled(context))
			return;

		if (instance == null)
		{
			instance = new NotificationToolsManager(context);
		}

		instance.refreshRemoteViews(context);
		instance.postNotification();
	}


	private void postNotification()
	{
		// Otherwise only the content view is replaced, so the first build's timestamp and flags
		// carry over.
		if (notification == null || Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
		{
			notification = new NotificationCompat
					.Builder(context)
					.setWhen(System.currentTimeMillis())
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setOngoing(true)
					.setContent(remoteViews)
					.setSmallIcon(R.drawable.ic_notify_small_logo).build();
			// This assignment replaces any flags the builder set, leaving only ongoing and
			// no-clear.
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		}
		notification.contentView = remoteViews;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


		try
		{
			// Any exception from notify is swallowed, and the notification simply does not appear.
			manager.notify(20000, notification);
		} catch (Exception e)
		{
		}
	}

	public static void showNotificationIfEnabled(Context context)
	{
		if (!PreferenceHelper.isNotifyBarEnabled(context))
			return;

		if (instance == null)
		{
			instance = new NotificationToolsManager(context);
		}

		instance.refreshRemoteViews(context);
		instance.postNotification();
	}

	public static void cancelNotification(Context context)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id 20000 as postNotification. Clearing the cached object forces the next
		// post to build a new notification.
		manager.cancel(20000);
		if (instance != null)
		{
			instance.notification = null;
		}
	}

	private Bitmap drawableToBitmap(Drawable drawable)
	{
		// The bitmap takes its size from the drawable's bounds, so bounds must be set first. A
		// zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		drawable.draw(canvas);
		// Detaches the bitmap from the canvas once drawing is done.
		canvas.setBitmap(null);
		return bitmap;
	}

}
