/*
 * Handles incoming Firebase push messages that carry a promo offer. The message's data payload is
 * turned into a PromoCodeModel and saved through DAO as unread. It is then shown as a system
 * notification that opens ProductActivity. The saved row feeds DAO's unread count, and the
 * notification text is built from the same payload map.
 */
package com.selravia.graborders.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selravia.graborders.R;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.model.PromoCodeModel;
import com.selravia.graborders.product.ProductActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData());

        // Keys missing from the data payload give null fields on the model.
        String offer = remoteMessage.getData().get("promoCode");

        String start = remoteMessage.getData().get("promoStartDate");

        // The end date arrives under promoToDate but is kept as the model's end date.
        String end = remoteMessage.getData().get("promoToDate");
        String discount = remoteMessage.getData().get("promoDiscount");
        String promoid = remoteMessage.getData().get("promoid");

        String delete_status = remoteMessage.getData().get("delete_status");

        // The last argument marks the promo unread ("0"), so getNotificationCount counts it.
        PromoCodeModel model = new PromoCodeModel(promoid, offer, start, end, discount, delete_status, "0");
        DAO dao = new DAO(this);
        dao.savePromoCode(model);


        sendNotification(remoteMessage.getData());

    }

    private void sendNotification(Map<String, String> messageBody) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once. CLEAR_TOP brings an existing
        // ProductActivity forward and finishes the activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A missing promoDiscount or promoToDate key shows up in the text as "null" through string
        // concatenation.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Grab Order")
                .setContentText("Yay! " + messageBody.get("promoDiscount") + " off on your next order valid till " + messageBody.get("promoToDate"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing ID 0 makes each new promo notification replace the one still shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
