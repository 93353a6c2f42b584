/*
 * Posts a system notification for a push message that opens MessageActivity when tapped. The
 * notification is built with title, text and launcher icon, gets a channel on Android 8.0 and
 * later, then gets lights, sound, vibration and auto-cancel before being posted. Its ID is the
 * Adler32 checksum of the current time in milliseconds as text, so notifications posted at
 * different moments generally get different IDs and do not replace each other.
 */
package net.zenradex.smarthome.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.Date;
import java.util.zip.Adler32;

import net.zenradex.smarthome.R;

/**
 * Description:推送消息提示
 */
public class NotificationHelper {
    /*
    title 推送消息标题
    content 推送消息内容
     */
    public static void showMessageNotification(Context context, NotificationManager notificationManager, String title, String content) {
        Intent messageIntent = new Intent();
        messageIntent.setClass(context, MessageActivity.class);   //弹出界面，点击后进入MessageActivity
        // With SINGLE_TOP, a MessageActivity already on top of its task receives the intent
        // instead of a new instance being created.
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  //意图的标志
        // Request code 0 with FLAG_UPDATE_CURRENT makes all message notifications share one
        // PendingIntent; FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, messageIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //开始建造；标题 内容 显示某活动
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis());   //设置时间，构造器模式
        // Android 8.0 and later require a channel; creating one with an existing ID again does not
        // create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "push_messages";
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build(); //建造

        //以当前时间生成通知ID
        showMessageNotificationLocal(context, notificationManager, notification, getNofiticationID("" + new Date().getTime()));
    }

    /*
    notification：想要通知的事件
    notificationID：通知的ID
     */
    private static void showMessageNotificationLocal(Context context, NotificationManager notificationManager, Notification notification, int notificationID) {
        // These legacy fields govern lights, sound and vibration only before Android 8.0; from
        // then on the channel's settings apply.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;    //设置通知的参数
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;   //启动指示灯
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE; //声音和震动
        notificationManager.notify(notificationID, notification);  //使用通知管理器发出通知
    }

    /**
     * Empty or null input returns 0.
     */
    public static int getNofiticationID(String messageID) {
        if (TextUtils.isEmpty(messageID))  //为空时
            return 0;

        //使用Adler32校验值作为ID
        Adler32 adler32 = new Adler32();
        adler32.update(messageID.getBytes());
        // Adler32 yields an unsigned 32-bit value in a long; the int cast wraps values of 2^31 and
        // above to negatives, e.g. 0x80000001 becomes -2147483647, which abs turns into
        // 2147483647.
        int id = (int) adler32.getValue();
        if (id < 0) {
            id = Math.abs(id);
        }
        if (id < 0) {
            id = Math.abs(id);
        }
        return id;
    }
}
