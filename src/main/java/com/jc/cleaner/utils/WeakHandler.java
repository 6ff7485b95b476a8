/*
 * A Handler, bound by its no-argument constructor to the creating thread's Looper, that passes
 * each message to a weakly held callback. Messages that arrive after the callback is collected are
 * dropped.
 */
package com.jc.cleaner.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

  private WeakReference<MessageCallback> callbackRef;

  public interface MessageCallback {
    void onMessage(Message msg);
  }

  public WeakHandler(MessageCallback callback) {
    callbackRef = new WeakReference<MessageCallback>(callback);
  }

  @Override
  public void handleMessage(Message msg) {
    if (callbackRef == null)
      return;

    MessageCallback callback = callbackRef.get();

    if (callback == null)
      return;

    callback.onMessage(msg);
  }

}
