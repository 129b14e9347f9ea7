// Stand-in for Tencent TAC messaging's TACMessagingReceiver (the real push SDK reaches Tencent's servers; this one
// reaches none): a BroadcastReceiver that turns callback intents into the eight push callbacks.
package com.tencent.tac.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.tac.messaging.type.PushChannel;

/**
 * Intent action {@link #ACTION_CALLBACK}; extra {@link #EXTRA_CALLBACK} names the callback (its method name, e.g.
 * "onRegisterResult"); arguments: {@link #EXTRA_ERROR_CODE} (int, default 0), {@link #EXTRA_TOKEN},
 * {@link #EXTRA_TAG_NAME}, {@link #EXTRA_TITLE}, {@link #EXTRA_CONTENT}, {@link #EXTRA_CUSTOM_CONTENT} (Strings),
 * {@link #EXTRA_MSG_ID} (long), {@link #EXTRA_CHANNEL} (a PushChannel name, default XINGE).
 * onRegisterResult gets a null token when the token extra is absent.
 */
public abstract class TACMessagingReceiver extends BroadcastReceiver {
    public static final String ACTION_CALLBACK = "com.tencent.tac.messaging.action.CALLBACK";
    public static final String EXTRA_CALLBACK = "callback";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TAG_NAME = "tagName";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_CHANNEL = "pushChannel";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_CALLBACK.equals(intent.getAction())) return;
        String cb = intent.getStringExtra(EXTRA_CALLBACK);
        if (cb == null) return;
        int err = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String tag = intent.getStringExtra(EXTRA_TAG_NAME);
        switch (cb) {
            case "onRegisterResult": {
                String token = intent.getStringExtra(EXTRA_TOKEN);
                onRegisterResult(context, err, token != null ? new TACMessagingToken(token) : null);
                break;
            }
            case "onUnregisterResult":
                onUnregisterResult(context, err);
                break;
            case "onBindTagResult":
                onBindTagResult(context, err, tag);
                break;
            case "onUnbindTagResult":
                onUnbindTagResult(context, err, tag);
                break;
            case "onMessageArrived":
                onMessageArrived(context, new TACMessagingText(intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)), channel(intent));
                break;
            case "onNotificationArrived":
                onNotificationArrived(context, notification(intent), channel(intent));
                break;
            case "onNotificationClicked":
                onNotificationClicked(context, notification(intent), channel(intent));
                break;
            case "onNotificationDeleted":
                onNotificationDeleted(context, notification(intent), channel(intent));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, TACMessagingToken token);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onMessageArrived(Context context, TACMessagingText message, PushChannel channel);

    public abstract void onNotificationArrived(Context context, TACNotification notification, PushChannel channel);

    public abstract void onNotificationClicked(Context context, TACNotification notification, PushChannel channel);

    public abstract void onNotificationDeleted(Context context, TACNotification notification, PushChannel channel);

    public abstract void onBindTagResult(Context context, int errorCode, String tagName);

    public abstract void onUnbindTagResult(Context context, int errorCode, String tagName);

    private static TACNotification notification(Intent i) {
        return new TACNotification(i.getLongExtra(EXTRA_MSG_ID, 0), i.getStringExtra(EXTRA_TITLE),
                i.getStringExtra(EXTRA_CONTENT), i.getStringExtra(EXTRA_CUSTOM_CONTENT));
    }

    private static PushChannel channel(Intent i) {
        String name = i.getStringExtra(EXTRA_CHANNEL);
        if (name != null) {
            for (PushChannel p : PushChannel.values()) if (p.name().equals(name)) return p;
        }
        return PushChannel.XINGE;
    }
}
