/*
 * Creates the app's notification channels on Android 8 and later, and checks whether the wish-list
 * channel is still enabled, prompting the user when it is not. checkChannels builds each missing
 * channel through createChannel, using the enum constant's name() as the channel id. permission
 * reads that same id back and, when the importance is below low, opens showChannelDialog if it was
 * given an Activity. The dialog sends the user to that channel's system settings, postpones, or
 * opens a Telegram link stored in Preferences. Each method catches and prints its own exceptions
 * instead of throwing them.
 */
package net.zalnera.pro.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Preferences;

public class NotificationManagerBoy {

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createChannel(Context context, NotificationChannels channel) {
        try {

            // All three values start as the app-name string, so the default branch leaves id, name
            // and description all equal to that text.
            String Id = context.getResources().getString(R.string.FaName);
            String Name = context.getResources().getString(R.string.FaName);
            String Description = context.getResources().getString(R.string.FaName);

            switch (channel) {

                case WishList:

                    // Only WishList gets its own display name and description from resources.
                    Id = NotificationChannels.WishList.name();
                    Name = context.getResources().getString(R.string.wishlist_service_channel_name);
                    Description = context.getResources().getString(R.string.wishlist_service_channel_description);

                    break;
                case MusicPlayer:
                case DownloadManager:

                    // Only the id is set, to the enum name; name and description keep the
                    // app-name fallback.
                    Id = channel.name();

                    break;
                default:

                    break;
            }

            // IMPORTANCE_LOW shows the notifications without sound; once the system has created a
            // channel, its importance can then be changed only by the user.
            NotificationChannel notificationChannel = new NotificationChannel(Id, Name, NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setDescription(Description);

            return notificationChannel;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    private void showChannelDialog( Activity activity, boolean exit, NotificationChannels channel) {
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.emi_alert_dialog, null);

            AlertDialog dialog = new AlertDialog.Builder(activity).create();

            dialog.setView(view);

            TextView title = view.findViewById(R.id.title);
            TextView desc = view.findViewById(R.id.desc);
            TextView button1 = view.findViewById(R.id.button1);
            TextView button2 = view.findViewById(R.id.button2);
            TextView button3 = view.findViewById(R.id.button3);

            // With back-key cancel and outside-touch cancel both off, the three buttons are the
            // only way to close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // All five views are made visible, since this dialog fills in the title, the message
            // and all three buttons.
            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.VISIBLE);

            title.setText(activity.getResources().getString(R.string.notification_channel_dialog_title));
            desc.setText(activity.getResources().getString(R.string.notification_channel_dialog_message));

            button1.setText(activity.getResources().getString(R.string.notification_channel_action_active));
            button2.setText(activity.getResources().getString(R.string.action_later));
            button3.setText(activity.getResources().getString(R.string.s_action_send_message));

            dialog.show();

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Opens the system settings page for this one channel; the id passed is
                        // channel.name(), which matches the id checkChannels gave it at creation.
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.name());
                        activity.startActivity(intent);
                        // Dismiss comes after startActivity, so the dialog stays open if the
                        // settings page cannot be launched.
                        dialog.dismiss();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        dialog.dismiss();

                        // When exit is true, postponing also finishes the activity that showed the
                        // dialog.
                        if(exit)
                            activity.finish();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        Preferences preferences = new Preferences(activity);

                        // The Telegram address is read from Preferences at each press, and a long
                        // toast is shown before the ACTION_VIEW intent opens it.
                        Uri telegram = Uri.parse(preferences.getTelegramChannel());

                        Toast.makeText(activity, "در صورت نیاز، این درخواست را با برنامه تلگرام باز نمایید", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(telegram);

                        activity.startActivity(intent);

                        dialog.dismiss();

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });




        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void checkChannels(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager.getNotificationChannel(NotificationChannels.WishList.name()) == null)
                notificationManager.createNotificationChannel(createChannel(context, NotificationChannels.WishList));
            if (notificationManager.getNotificationChannel(NotificationChannels.MusicPlayer.name()) == null)
                notificationManager.createNotificationChannel(createChannel(context, NotificationChannels.MusicPlayer));
            if (notificationManager.getNotificationChannel(NotificationChannels.DownloadManager.name()) == null)
                notificationManager.createNotificationChannel(createChannel(context, NotificationChannels.DownloadManager));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean permission(Context context, boolean exit, NotificationChannels channel) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Only WishList has a case here; MusicPlayer and DownloadManager skip the switch and
            // return true.
            switch (channel) {
                case WishList:
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NotificationChannels.WishList.name());

                    if (!(notificationChannel.getImportance() == NotificationManager.IMPORTANCE_MAX
                            || notificationChannel.getImportance() == NotificationManager.IMPORTANCE_HIGH
                            || notificationChannel.getImportance() == NotificationManager.IMPORTANCE_DEFAULT
                            || notificationChannel.getImportance() == NotificationManager.IMPORTANCE_LOW)) {
                        if(context instanceof Activity)
                            showChannelDialog((Activity) context, exit, channel);
                        return false;
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
