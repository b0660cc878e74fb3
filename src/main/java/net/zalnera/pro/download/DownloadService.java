/*
 * Runs the app's download manager as an Android service that other code drives through Handler
 * objects placed in Taxi's static fields; those handlers add, start, pause, delete and clear
 * downloads on the main looper. An add batch first probes each URL with an OkHttp GET, checking
 * the response status and the free space, and only then stores the item and, for a start request,
 * creates a FileDownloader task. Every task created here reports to one shared listener, which
 * updates list rows while isActive is set and posts a progress notification with a smoothed speed.
 * activeCount links the pieces: starting a task raises it, and completion, error, warning or a
 * single pause lowers it; at zero both this service and FileDownloader leave the foreground and
 * their notifications are removed. The result of an add goes back two seconds later through
 * Taxi.CargoShipResponse. Three seconds after creation, if FileDownloader's service is bound by
 * then, stored downloads are restarted.
 */
package net.zalnera.pro.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import com.flurry.android.FlurryAgent;

import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.config.ConfigApplication;
import net.zalnera.pro.db.DownloadDBController;
import net.zalnera.pro.download.DownloadModel.TasksManagerModel;
import net.zalnera.pro.download.adapter.DownloadAdapter;
import net.zalnera.pro.notification.NotificationChannels;
import net.zalnera.pro.notification.NotificationManagerBoy;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.main.SplashSuperActivity;


public class DownloadService extends Service{


    /**
     * Three separate notification ids, so three notifications can coexist: the progress
     * notification posted through the service manager, the download notification that this service
     * and FileDownloader both hold in the foreground, and the status notification used only by the
     * scheduled-start handler.
     */
    private int progressNotificationId = 1092000;
    private int downloadNotificationId = 1092001;
    private int startId =0;
    private int statusNotificationId = 1092002;
    /**
     * Counts consecutive scheduled-start checks that found no connection; ActionStartFromJob
     * resets it on a connected check and again after it gives up.
     */
    private int retryCount=0;
    /**
     * Set by the DownloadActivityALive handler, which sets it for what 1 and clears it for what 0.
     * While it is false the listener touches no list rows and only updates DownloadDb, the counter
     * and the notifications.
     */
    private boolean isActive=false;
    private Preferences prefs;
    private ConnectivityManager connectivity;
    /**
     * Becomes true only inside the delayed restore check in onCreate, once FileDownloader's
     * service is found connected.
     */
    boolean restored=false;
    /**
     * Number of started tasks that still hold the foreground state. startForegroundNotification
     * raises it, onDownloadFinished lowers it, and clearNotifications and the restore in onCreate
     * force it to zero.
     */
    private int activeCount=0;
    private Vibrator vibrator;
    PendingIntent downloadPendingIntent,downloadsPendingIntent,mainPendingIntent;
    NotificationCompat.Builder downloadNotification, downloadingNotification, mainNotification;
    private NotificationManager notificationManager,contextNotificationManager,serviceNotificationManager;
    private Timer timer;
    /**
     * Shared by one add batch and its asynchronous HTTP callbacks. CargoShip clears it when each
     * message arrives. A failure, full storage or a duplicate sets it, which stops the loop from
     * reaching later items and keeps any later response from reporting Success.
     */
    private boolean cancelled=false;
    /**
     * The single listener given to every task created here, so its fields (tempSpeed, iterrate and
     * the time parts) are shared by all downloads running at once.
     */
    private FileDownloadListener downloadListener;
    private TimerTask idleTask =new TimerTask() {
        @Override
        public void run() {

        }
    };
    /**
     * Movies and series are the only types whose probe request and download task carry the extra
     * header named and valued by prefs.getHelpName and getHelpValue. A null type compares unequal
     * to both and returns false.
     */
    private boolean isVideoType(DownloadType cat){
        try{
            if (cat == DownloadType.movie || cat ==DownloadType.series) {
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Lazily fetches and caches the service's NotificationManager. startForegroundNotification and
     * clearNotifications post and cancel the progress notification through it.
     */
    private NotificationManager getServiceNotificationManager() {
        try {
            if (serviceNotificationManager == null) {
                serviceNotificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceNotificationManager;
    }
    /**
     * Called once per started task. The first call while the counter is zero resets the download
     * notification to an indeterminate preparing state and hands it to FileDownloader. Every call
     * posts the progress notification, re-enters the foreground under downloadNotificationId and
     * raises the counter that onDownloadFinished lowers.
     */
    private void startForegroundNotification(){
        try{
            // Posted on every call, so each newly started task re-posts the progress notification
            // even after clearNotifications or the user has removed it.
            getServiceNotificationManager().notify(progressNotificationId, downloadingNotification.build());
            if (activeCount == 0) {
                // Later starts skip this reset and keep whatever title, text and bar show last
                // wrote into the shared builder, so adding a task mid-download does not blank the
                // displayed progress.
                downloadNotification.setContentTitle("\u062f\u0627\u0646\u0644\u0648\u062f \u0645\u0646\u06cc\u062c\u0631 \u0645\u062f\u06cc\u0627\u0628\u0627\u06a9\u0633").setContentText("\u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647 \u0633\u0627\u0632\u06cc \u062f\u0627\u0646\u0644\u0648\u062f");
                downloadNotification.setProgress(0, 0, true);
                FileDownloader.getImpl().startForeground(downloadNotificationId, downloadNotification.getNotification());

            }
            // This service enters the foreground under the same id FileDownloader was given, and
            // show later posts under that id too, so progress updates replace the preparing text
            // in that one notification.
            startForeground(downloadNotificationId, downloadNotification.build());
            activeCount++;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the shared download listener and installs every Handler in Taxi's static fields. Each
     * Handler is made with a callback only, so it dispatches on the looper of the calling thread,
     * which is the main thread when onCreate calls this. Every callback returns false, which with
     * a plain Handler has no further effect.
     */
    private void initHandlers() {
        try {
            connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // One DownloadDBController shared by the listener; progress reads each task's display
            // name from it on every callback.
            final DownloadDBController fileStore = new DownloadDBController();
            downloadListener = new eMiListener() {
                // Shared across all tasks: tempSpeed holds the smoothed speed, iterrate counts
                // positive-speed samples, and sec is the remaining-time estimate, which is then
                // split into hrs, mins and secs.
                int tempSpeed = 0, iterrate = 0, secs=0,mins=0,hrs=0,sec=0;
                // Returns the list row holder stored as the task's tag, but only while the list is
                // visible. It gives null when the holder is now bound to a different task id, so a
                // reused row never shows another task's progress.
                private DownloadAdapter.ViewHolder getTaskTag(BaseDownloadTask task) {
                    try{
                        if (isActive) {
                            DownloadAdapter.ViewHolder viewHolder = (DownloadAdapter.ViewHolder) task.getTag();
                            if (viewHolder != null && viewHolder.taskId != task.getId()) return null;
                            return viewHolder;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return null;
                }
                // Removes the task from DownloadDb, cancels the download notification by calling
                // show with isProgress false, has the media scanner index the finished file so
                // other apps can see it, then lowers the foreground counter.
                @Override
                protected void completed(BaseDownloadTask task) {
                    super.completed(task);
                    try {
                        if (isActive) {
                            DownloadAdapter.ViewHolder viewHolder = getTaskTag(task);
                            // While isActive, a missing or mismatched holder is only left without
                            // an update. The removal, the notification cancel and the counter
                            // decrement below still run for this task.
                            if (viewHolder != null) viewHolder.setSoFar(DownloadDb.getInstance().getSoFar(task.getId()));
                        }

                        DownloadDb.getInstance().removeItem(task.getId());
                        show("","",false,0,0,task.getSpeed(),task);
                        File file = new File(task.getPath());
                        // With null MIME types and a null callback the scanner infers the type
                        // itself and reports nothing back; the scan runs asynchronously.
                        MediaScannerConnection.scanFile(DownloadService.this, new String[]{file.getAbsolutePath()}, null, null);
                        onDownloadFinished();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // The analytics event is logged only if DownloadDb still returns an item for
                    // this id after the removal above. Any exception here is swallowed, so logging
                    // never changes the download state.
                    try{
                        TasksManagerModel item=DownloadDb.getInstance().getItem(task.getId());
                        if(item!=null){
                            Map<String,String> params=new HashMap<>();
                            params.put("name",item.getName());
                            params.put("type",item.getType().toString());
                            params.put("size", Formatter.formatFileSize(DownloadService.this, task.getTotalBytes()));
                            params.put("byte",String.valueOf(task.getTotalBytes()));
                            params.put("speed",String.valueOf(task.getSpeed()));
                            FlurryAgent.logEvent("DownloadComplete",params);
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }


                }

                // Marks the row with status -1, removes the task, cancels the notification and
                // lowers the counter, in the same order as completed but without the media scan.
                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    super.error(task, e);
                    try {
                        if (isActive) {
                            DownloadAdapter.ViewHolder viewHolder = getTaskTag(task);
                            // As in completed: with the list visible and no matching holder, only
                            // the holder update is skipped.
                            if (viewHolder != null) viewHolder.setStatus(-1, task.getSoFarBytes(), task.getTotalBytes());
                        }
                        DownloadDb.getInstance().removeItem(task.getId());
                        show("","",false,0,0,task.getSpeed(),task);
                        onDownloadFinished();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // The error event adds the link, the bytes received so far both formatted and
                    // raw, and the exception message. A null item skips the event.
                    try{
                        TasksManagerModel item=DownloadDb.getInstance().getItem(task.getId());
                        if(item!=null){
                            Map<String,String> params=new HashMap<>();
                            params.put("name",item.getName());
                            params.put("type",item.getType().toString());
                            params.put("link",item.getUrl());
                            params.put("size", Formatter.formatFileSize(DownloadService.this, task.getTotalBytes()));
                            params.put("byte",String.valueOf(task.getTotalBytes()));
                            params.put("soFar", Formatter.formatFileSize(DownloadService.this, task.getSoFarBytes()));
                            params.put("soFarByte",String.valueOf(task.getSoFarBytes()));
                            params.put("error",e.getMessage());
                            FlurryAgent.logEvent("DownloadError",params);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }


                }
                // Does not lower the counter. ActionPause calls onDownloadFinished itself, and
                // ActionPauseAll resets the counter through clearNotifications.
                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.paused(task, soFarBytes, totalBytes);
                    try {
                        if (isActive) {
                            DownloadAdapter.ViewHolder viewHolder = getTaskTag(task);
                            // While the list is visible and no matching row exists, this return
                            // also skips the notification cancel and the DownloadDb removal below,
                            // so those only happen for this task when a row is found or the list
                            // is hidden.
                            if (viewHolder == null) return;
                            viewHolder.setStatus(-2, soFarBytes, totalBytes);
                            viewHolder.statusView.setText(R.string.tasks_manager_status_paused);
                        }
                        // isProgress false makes show cancel the download notification; the byte
                        // counts passed are not used on that path.
                        show("","",false,soFarBytes,totalBytes,task.getSpeed(),task);
                        DownloadDb.getInstance().removeItem(task.getId());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                // Only updates the row, with status 1, while the list is visible; the notification
                // and the counter are not touched.
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.pending(task, soFarBytes, totalBytes);
                    try {
                        if (isActive) {
                            DownloadAdapter.ViewHolder viewHolder = getTaskTag(task);
                            if (viewHolder == null) return;
                            viewHolder.updateProgress(1, soFarBytes, totalBytes, task.getSpeed(), false);
                            viewHolder.statusView.setText(R.string.tasks_manager_status_pending);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                // Refreshes the row while the list is visible, then posts the progress
                // notification titled with the task's stored display name.
                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.progress(task, soFarBytes, totalBytes);
                    try {


                        if (isActive) {
                            DownloadAdapter.ViewHolder viewHolder = getTaskTag(task);
                            // As in paused, a visible list with no matching row returns here, so
                            // this task's notification is not updated on this callback.
                            if (viewHolder == null) return;
                            // iterrate is advanced in show, after this point, and is shared by all
                            // tasks. Whenever it is a multiple of ten the row gets an extra update
                            // with the last flag set to true, followed by the regular update with
                            // it false.
                            if(iterrate % 10 == 0){
                                viewHolder.updateProgress(3, soFarBytes, totalBytes, task.getSpeed(), true);
                            }
                            viewHolder.updateProgress(3, soFarBytes, totalBytes, task.getSpeed(), false);
                        }
                        // Names of two characters or fewer give an empty title. Otherwise the
                        // title is the part before the first ---, so Song---Artist gives Song, and
                        // a name without --- is used whole.
                        String name=fileStore.getName(task.getId());
                        String notificationTitle="";
                        if(TextValidation.nullCheck(name) && name.length()>2){
                            if(name.contains("---")){
                                String[] splited=name.split("---");
                                notificationTitle=splited[0];
                            }
                            else
                                notificationTitle=name;
                        }
                        show(notificationTitle,"",true,soFarBytes,totalBytes,task.getSpeed(),task);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }


                // Cancels the notification and lowers the counter but, unlike completed and error,
                // leaves the task in DownloadDb.
                @Override
                protected void warn(BaseDownloadTask task) {
                    super.warn(task);
                    try {

                        show("","",false,0,0,task.getSpeed(),task);
                        onDownloadFinished();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    try{
                        TasksManagerModel item=DownloadDb.getInstance().getItem(task.getId());
                        if(item!=null){
                            Map<String,String> params=new HashMap<>();
                            params.put("name",item.getName());
                            params.put("type",item.getType().toString());
                            params.put("link",item.getUrl());
                            params.put("size", Formatter.formatFileSize(DownloadService.this, task.getTotalBytes()));
                            params.put("byte",String.valueOf(task.getTotalBytes()));
                            params.put("soFar", Formatter.formatFileSize(DownloadService.this, task.getSoFarBytes()));
                            params.put("soFarByte",String.valueOf(task.getSoFarBytes()));
                            // If getErrorCause returns null, getMessage throws inside this try,
                            // the catch swallows it and no warning event is logged.
                            params.put("error",task.getErrorCause().getMessage());
                            FlurryAgent.logEvent("DownloadWarning",params);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }


                }
                // Drives the download notification. With isProgress true it updates the smoothed
                // speed and remaining-time estimate, then writes title, speed, remaining bytes and
                // the bar into downloadNotification and re-posts it under downloadNotificationId.
                // With isProgress false it cancels that notification.
                @Override
                public void show(String title, String message, boolean isProgress, int progress, int maxProgress, int speed, BaseDownloadTask task) {
                    super.show(title, message, isProgress, progress, maxProgress, speed, task);
                    try{
                        if(isProgress){
                            // A zero or negative speed skips the estimate entirely and leaves
                            // tempSpeed and iterrate unchanged, but the notification below is
                            // still refreshed with the new byte counts.
                            if (speed > 0) {
                                try{
                                    // For the first five positive samples, and whenever tempSpeed
                                    // is zero, the sample replaces tempSpeed, so the blend below
                                    // starts from the latest reading. From the sixth sample on the
                                    // blend smooths: tempSpeed 500 and a sample of 1000 give 80 +
                                    // 460 = 540.
                                    if (tempSpeed == 0 || iterrate < 5) {
                                        tempSpeed = speed;
                                    }
                                    iterrate++;
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    return;
                                }
                                try{
                                    // smoothed speed: 8% current sample, 92% previous value
                                    int outSpeed = (int) (speed * 0.08 + tempSpeed * 0.92);
                                    tempSpeed=outSpeed;
                                    // Remaining bytes over speed, then divided by 1000 to match
                                    // the speed * 1000 shown in the text. With 50,000,000 bytes
                                    // left and tempSpeed 500: 50,000,000 / 500 / 1000 = 100
                                    // seconds, so hrs 0, mins 1, secs 40. A tempSpeed of zero
                                    // would throw ArithmeticException, and the catch then returns
                                    // without touching the notification.
                                    sec=(maxProgress - progress) / tempSpeed / 1000;
                                    hrs = (sec/3600);
                                    mins = (sec%3600)/60;
                                    secs = (sec%60);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    return;
                                }

                            }

                            try{
                                // The text is the sample speed times 1000 and the remaining bytes,
                                // each formatted by Formatter and joined by a dash. For example,
                                // speed 512 with 3,000,000 bytes left shows 512,000 and 3,000,000
                                // bytes in readable units. The bar uses the raw byte counts as max
                                // and progress.
                                downloadNotification.setContentTitle(title).setContentText(Formatter.formatFileSize(DownloadService.this, speed * 1000) + " - " + Formatter.formatFileSize(DownloadService.this, maxProgress - progress));
                                downloadNotification.setProgress(maxProgress, progress, false);
                                // Posted through getAppNotificationManager, the same manager
                                // clearNotifications later uses to cancel this id, so the post and
                                // the cancel act on one notification.
                                getAppNotificationManager().notify(downloadNotificationId, downloadNotification.build());
                            }catch (Exception ex){
                                ex.printStackTrace();
                                return;
                            }
                        }
                        try{
                            // Runs for every call with isProgress false; completed, error, paused
                            // and warn all pass false, so each of them removes the download
                            // notification.
                            if (!isProgress) getAppNotificationManager().cancel(downloadNotificationId);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            // Adds a batch of TasksManagerModel items. Each new item is first probed with a GET, and storing
            // and starting happen only in that request's callback.
            Taxi.CargoShip = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try{
                        // Reset for every message so one rejected batch does not block the next.
                        // HTTP callbacks from an earlier batch that answer later can still set it
                        // again.
                        cancelled=false;
                        // A message without obj is ignored entirely: no result is sent and the
                        // list is not asked to refresh.
                        if(message.obj==null)return false;
                        ensureDirectories();
                        boolean needNotify=false;
                        // arg1 1 marks the batch passive. That flag only changes a Success result,
                        // which then goes out as what 1 instead of 0; any other arg1 behaves like
                        // 0.
                        switch (message.arg1){
                            case 0:
                                break;
                            case 1:
                                needNotify=true;
                                break;
                        }
                        // One store shared by every HTTP callback of this batch; each accepted
                        // response stores its item through it.
                        final DownloadDBController store=new DownloadDBController();
                        try{
                            // Validation covers the whole batch before any request is made. One
                            // item whose name, type text, URL or path fails nullCheck or has a
                            // single character marks the batch invalid, though DownloadAdd events
                            // are still logged for the valid items it passes. A null type throws
                            // here, and the handler returns false with no result.
                            boolean allValid=true;
                            // obj must be a List of TasksManagerModel. Any other type fails the cast,
                            // and the handler returns false without a result.
                            final List<TasksManagerModel> items=(List<TasksManagerModel>)message.obj;
                            OkHttpClient httpClient=new OkHttpClient();
                            if(items!=null){
                                for (TasksManagerModel item:items) {
                                    if(!TextValidation.nullCheck(item.getName())
                                            || item.getName().length()<=1
                                            || !TextValidation.nullCheck(item.getType().toString())
                                            || item.getType().toString().length()<=1
                                            || !TextValidation.nullCheck(item.getUrl())
                                            || item.getUrl().length()<=1
                                            || !TextValidation.nullCheck(item.getPath())
                                            || item.getPath().length()<=1){
                                        allValid=false;
                                    }
                                    else {
                                        try{
                                            Map<String,String> params=new HashMap<>();
                                            params.put("type",item.getType().toString());
                                            params.put("name",item.getName());
                                            FlurryAgent.logEvent("DownloadAdd",params);
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // An invalid batch and a missing connection are handled alike: the
                            // device vibrates, NoInternet is reported, and nothing in the batch is
                            // requested or stored.
                            if(allValid==false || !(connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected())){
                                vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                notifyResult(false, CargoReturnType.NoInternet,null,null,null);
                                return false;
                            }
                            // what 1 probes, stores and starts each item; what 0 probes and stores
                            // only; any other value does nothing more than the list refresh at the
                            // end.
                            switch (message.what){
                                case 1:
                                    // adds the items and starts downloading them
                                    for (int i = 0; i < items.size() && !(cancelled); i++) {
                                        // generateId derives the id from URL and path, so the same
                                        // URL saved to the same path maps to an item that already
                                        // exists and takes the duplicate branch below.
                                        int id = FileDownloadUtils.generateId(items.get(i).getUrl(), items.get(i).getPath());
                                        TasksManagerModel downloadItem = DownloadDb.getInstance().getItem(id);
                                        if(downloadItem==null){
                                            final TasksManagerModel item=items.get(i);
                                            Request request=null;
                                            // The probe GET for movies and series carries the same
                                            // extra header the download task will send, so the
                                            // server answers the probe as it will answer the
                                            // download.
                                            if(!isVideoType(item.getType()))
                                            {
                                                request= new Request.Builder()
                                                        .url(items.get(i).getUrl()).get().build();
                                            }
                                            else {
                                                request= new Request.Builder()
                                                        .url(items.get(i).getUrl())
                                                        .get().header(prefs.getHelpName(),prefs.getHelpValue())
                                                        .build();
                                            }
                                            // enqueue runs the request asynchronously and calls
                                            // back on an OkHttp worker thread, so the loop moves
                                            // on at once. All probes of a batch can be in flight
                                            // together and can answer in any order.
                                            Call call =  httpClient.newCall(request);
                                            // finali keeps the item's index so the callback can
                                            // tell whether it is answering for the last item of
                                            // the batch.
                                            final int finali = i;
                                            final boolean finalNeedNotify = needNotify;

                                            Callback httpCallback=new Callback() {

                                                // A connection failure for any item cancels the
                                                // batch: loop items not yet reached are skipped, and
                                                // no later response reports Success.
                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    try{
                                                        cancelled=true;
                                                        vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                        notifyResult(false,CargoReturnType.NoInternet,null,null,null);
                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    try{
                                                        // Only the status and the declared content length
                                                        // are used. The body is never read, and the finally
                                                        // closes the response to release the connection.
                                                        if(response.isSuccessful()){
                                                            // A value of zero or below from Config.isEnoughSpace
                                                            // is reported as StorageError rather than compared
                                                            // with the size.
                                                            long freeSpace=Config.isEnoughSpace(item.getPath());
                                                            if(freeSpace>0){
                                                                // Free space must exceed the declared length by more
                                                                // than 100 bytes: with 700,000,000 declared,
                                                                // 700,000,100 free is rejected and 700,000,101
                                                                // accepted. When the server sends no length,
                                                                // contentLength is -1 and the bar is 99 bytes.
                                                                if(freeSpace<=response.body().contentLength()+100)
                                                                {
                                                                    vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                                    // The alert embeds the item name, the needed size
                                                                    // and the free size, each size formatted by
                                                                    // Formatter, and is handed to notifyResult as the
                                                                    // FullStorage message.
                                                                    String alert="\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f "+item.getName()+" \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062d\u062f\u0627\u0642\u0644 "+Formatter.formatFileSize(DownloadService.this, response.body().contentLength()+100)+" \u0641\u0636\u0627 \u062f\u0627\u0631\u06cc\u062f\u060c \u0627\u0645\u0627 \u0641\u0636\u0627\u06cc \u062e\u0627\u0644\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 "+Formatter.formatFileSize(DownloadService.this, freeSpace)+" \u0645\u06cc \u0628\u0627\u0634\u062f.";
                                                                    cancelled=true;
                                                                    notifyResult(false,CargoReturnType.FullStorage,null,alert,null);
                                                                }
                                                                else {
                                                                    // Stored only after both checks pass, so a rejected
                                                                    // probe leaves nothing behind in the store.
                                                                    store.store(item);
                                                                    BaseDownloadTask task=null;
                                                                    // Progress callbacks are limited to one per 1000 ms
                                                                    // and at most 1000 per download, so the listener and
                                                                    // the notification update no more than about once a
                                                                    // second.
                                                                    if(isVideoType(item.getType())){
                                                                        task=FileDownloader.getImpl().create(item.getUrl())
                                                                                .setPath(item.getPath())
                                                                                .setCallbackProgressMinInterval(1000)
                                                                                .setCallbackProgressTimes(1000)
                                                                                .setListener(downloadListener)
                                                                                .addHeader(prefs.getHelpName(),prefs.getHelpValue());
                                                                    }
                                                                    else {
                                                                        task=FileDownloader.getImpl().create(item.getUrl())
                                                                                .setPath(item.getPath())
                                                                                .setCallbackProgressMinInterval(1000)
                                                                                .setCallbackProgressTimes(1000)
                                                                                .setListener(downloadListener);
                                                                    }
                                                                    // Every place that starts a task uses the same
                                                                    // order: register, count, start. The counter must be
                                                                    // raised before start() can lead to a callback that
                                                                    // calls onDownloadFinished. Otherwise the decrement
                                                                    // would reach zero and end the foreground state.
                                                                    DownloadDb.getInstance().addTask(task);
                                                                    startForegroundNotification();
                                                                    task.start();
                                                                    // Each stored item is listed at once, since the
                                                                    // responses may come back in any order. Success is
                                                                    // tied to the response for the last index, not to
                                                                    // every response having arrived. An earlier failure,
                                                                    // full storage or duplicate sets cancelled, which
                                                                    // suppresses the success result.
                                                                    DownloadDb.getInstance().commit();
                                                                    if (!(cancelled)) {
                                                                        if (finali == items.size() - 1) {
                                                                            if(message.what==1){
                                                                                notifyResult(finalNeedNotify,CargoReturnType.Success,null,null,null);
                                                                            }
                                                                            else {
                                                                                notifyResult(finalNeedNotify,CargoReturnType.Success,null,null,null);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                                vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                                cancelled=true;
                                                                notifyResult(false,CargoReturnType.StorageError,null,null,null);
                                                            }
                                                        }
                                                        else {
                                                            // A status outside 2xx reports BrokenLink with the
                                                            // URL as extra and the numeric status code, such as
                                                            // 404, as extra2.
                                                            vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                            cancelled=true;
                                                            notifyResult(false,CargoReturnType.BrokenLink,null,item.getUrl(),String.valueOf(response.code()));
                                                        }
                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                        vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                        cancelled=true;
                                                        notifyResult(false,CargoReturnType.BrokenLink,null,item.getUrl(),"1: "+ex.getMessage());
                                                    }finally {
                                                        response.close();
                                                    }
                                                }
                                            };
                                            call.enqueue(httpCallback);
                                            continue;
                                        }
                                        else {
                                            try{
                                                // For a duplicate, FileDownloader's stored record
                                                // for the id supplies status and byte counts. If no
                                                // record is found, reading the status throws and the
                                                // handler returns false, skipping the result and the
                                                // list refresh.
                                                FileDownloadModel info=new DownloadDBController().getInfo(downloadItem.getId());
                                                StringBuilder builder=new StringBuilder();
                                                builder.append("\u0641\u0627\u06cc\u0644 ");
                                                builder.append(downloadItem.getName());
                                                builder.append(" ");
                                                // -2 is the same value the paused callback gives the
                                                // holder. -3 is the Downloader status that
                                                // ActionStartFromJob skips when resuming.
                                                switch (info.getStatus()){
                                                    // Statuses 1, 2 and 6 share one message; -2 adds a
                                                    // percentage when both counts are positive; -3 has
                                                    // its own message; any other status gets a generic
                                                    // one.
                                                    case 1:
                                                    case 2:
                                                    case 6:
                                                        builder.append("\u0642\u0628\u0644\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0647\u060c \u0647\u0645 \u0627\u06a9\u0646\u0648\u0646 \u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0633\u062a");
                                                        break;
                                                    case -2:
                                                        float x=0;
                                                        // Example: 30,000,000 of 120,000,000 bytes gives x =
                                                        // 0.25, written as 25, with the remaining 90,000,000
                                                        // bytes formatted. A zero count leaves x at 0 and
                                                        // picks the message without a percentage.
                                                        if(info.getSoFar()>0 && info.getTotal()>0){
                                                            x=((float)info.getSoFar()/(float)info.getTotal());
                                                        }
                                                        if(x>0f){
                                                            builder.append("\u0642\u0628\u0644\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0636\u0627\u0641\u0647 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a\u060c \u0647\u0645\u0686\u0646\u06cc\u0646 ");
                                                            builder.append(((int)(x*100)));
                                                            builder.append(" \u062f\u0631\u0635\u062f \u0627\u0632 \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0627\u0628\u0631 \u0628\u0627 ");
                                                            builder.append(Formatter.formatFileSize(DownloadService.this, info.getTotal()-info.getSoFar()));
                                                            builder.append(" \u0628\u0627\u0642\u06cc \u0645\u0627\u0646\u062f\u0647 \u0627\u0633\u062a.");
                                                        }
                                                        else {
                                                            builder.append("\u0642\u0628\u0644\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0636\u0627\u0641\u0647 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a.");
                                                            builder.append("\u0628\u0631\u0627\u06cc \u0634\u0631\u0648\u0639 \u0648 \u06cc\u0627 \u0627\u062f\u0627\u0645\u0647 \u062f\u0627\u0646\u0644\u0648\u062f\u060c \u0628\u0647 \u0645\u062f\u06cc\u0631\u06cc\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0631\u0641\u062a\u0647 \u0648 \u0627\u0632 \u0622\u0646\u062c\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u0631\u0627 \u0634\u0631\u0648\u0639 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                                                        }
                                                        break;
                                                    case -3:
                                                        builder.append("\u062f\u0631 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0633\u062a \u0648 \u062f\u0627\u0646\u0644\u0648\u062f \u0622\u0646 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f\u0647 \u0627\u0633\u062a.");
                                                        break;
                                                    default:
                                                        builder.append("\u0642\u0628\u0644\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0636\u0627\u0641\u0647 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a.");
                                                        builder.append(" \u0628\u0631\u0627\u06cc \u0634\u0631\u0648\u0639 \u062f\u0627\u0646\u0644\u0648\u062f\u060c \u0628\u0647 \u0645\u062f\u06cc\u0631\u06cc\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0631\u0641\u062a\u0647 \u0648 \u0627\u0632 \u0622\u0646\u062c\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u0631\u0627 \u0634\u0631\u0648\u0639 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                                                        break;
                                                }

                                                // The first duplicate ends the loop, so later items
                                                // are not requested. Probes already in flight may
                                                // still store and start their items, but with
                                                // cancelled set none of them reports Success.
                                                cancelled=true;
                                                notifyResult(false, CargoReturnType.AddedBefore,null,builder.toString(),null);
                                                break;
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                                return false;
                                            }
                                        }
                                    }
                                    break;
                                case 0:
                                    // only stores the items without starting them
                                    for (int i = 0; i < items.size() && !(cancelled); i++) {
                                        int id = FileDownloadUtils.generateId(items.get(i).getUrl(), items.get(i).getPath());
                                        TasksManagerModel downloadItem = DownloadDb.getInstance().getItem(id);
                                        if(downloadItem==null){
                                            final TasksManagerModel item=items.get(i);
                                            Request request=null;
                                            if(!isVideoType(item.getType()))
                                            {
                                                request= new Request.Builder()
                                                        .url(items.get(i).getUrl()).get().build();
                                            }
                                            else {
                                                request= new Request.Builder()
                                                        .url(items.get(i).getUrl())
                                                        .get().header(prefs.getHelpName(),prefs.getHelpValue())
                                                        .build();
                                            }
                                            Call call =  httpClient.newCall(request);
                                            final int finali = i;
                                            final boolean finalNeedNotify = needNotify;

                                            Callback httpCallback=new Callback() {

                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    try{
                                                        cancelled=true;
                                                        vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                        notifyResult(false,CargoReturnType.NoInternet,null,null,null);
                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    try{
                                                        if(response.isSuccessful()){
                                                            long freeSpace=Config.isEnoughSpace(item.getPath());
                                                            if(freeSpace>0){
                                                                if(freeSpace<=response.body().contentLength()+100)
                                                                {
                                                                    vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                                    String alert="\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f "+item.getName()+" \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062d\u062f\u0627\u0642\u0644 "+Formatter.formatFileSize(DownloadService.this, response.body().contentLength()+100)+" \u0641\u0636\u0627 \u062f\u0627\u0631\u06cc\u062f\u060c \u0627\u0645\u0627 \u0641\u0636\u0627\u06cc \u062e\u0627\u0644\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 "+Formatter.formatFileSize(DownloadService.this, freeSpace)+" \u0645\u06cc \u0628\u0627\u0634\u062f.";
                                                                    cancelled=true;
                                                                    // Unlike the start branch, this FullStorage result
                                                                    // carries the batch's passive flag instead of false.
                                                                    // notifyResult reads that flag only for Success, so
                                                                    // the result is delivered the same way.
                                                                    notifyResult(finalNeedNotify,CargoReturnType.FullStorage,null,alert,null);
                                                                }
                                                                else {

                                                                    // Stores and commits without creating a task or
                                                                    // touching the foreground counter, so nothing
                                                                    // downloads until ActionStart or ActionStartFromJob
                                                                    // creates its task.
                                                                    store.store(item);
                                                                    DownloadDb.getInstance().commit();
                                                                    if (!(cancelled)) {
                                                                        if (finali == items.size() - 1) {
                                                                            if(message.what==1){
                                                                                notifyResult(finalNeedNotify,CargoReturnType.Success,null,null,null);
                                                                            }
                                                                            else {
                                                                                notifyResult(finalNeedNotify,CargoReturnType.Success,null,null,null);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                                vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                                cancelled=true;
                                                                notifyResult(false,CargoReturnType.StorageError,null,null,null);
                                                            }
                                                        }
                                                        else {
                                                            vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                            cancelled=true;
                                                            notifyResult(false,CargoReturnType.BrokenLink,null,item.getUrl(),String.valueOf(response.code()));
                                                        }
                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                        vibrator.vibrate(Config.VIBRATE_DOWNLOAD_ERROR);
                                                        cancelled=true;
                                                        notifyResult(false,CargoReturnType.BrokenLink,null,item.getUrl(),"1: "+ex.getMessage());
                                                    }finally {
                                                        response.close();
                                                    }
                                                }
                                            };
                                            call.enqueue(httpCallback);
                                            continue;
                                        }
                                        else {
                                            try{
                                                FileDownloadModel info=new DownloadDBController().getInfo(downloadItem.getId());
                                                StringBuilder builder=new StringBuilder();
                                                builder.append("\u0641\u0627\u06cc\u0644 ");
                                                builder.append(downloadItem.getName());
                                                builder.append(" ");
                                                // Same duplicate messages as the start branch,
                                                // except that the -2 case without a percentage and
                                                // the default case leave out the second appended
                                                // sentence.
                                                switch (info.getStatus()){
                                                    case 1:
                                                    case 2:
                                                    case 6:
                                                        builder.append("\u0642\u0628\u0644\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0647\u060c \u0647\u0645 \u0627\u06a9\u0646\u0648\u0646 \u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0633\u062a");
                                                        break;
                                                    case -2:
                                                        float x=0;
                                                        if(info.getSoFar()>0 && info.getTotal()>0){
                                                            x=((float)info.getSoFar()/(float)info.getTotal());
                                                        }
                                                        if(x>0f){
                                                            builder.append("\u0642\u0628\u0644\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0636\u0627\u0641\u0647 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a\u060c \u0647\u0645\u0686\u0646\u06cc\u0646 ");
                                                            builder.append(((int)(x*100)));
                                                            builder.append(" \u062f\u0631\u0635\u062f \u0627\u0632 \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0627\u0628\u0631 \u0628\u0627 ");
                                                            builder.append(Formatter.formatFileSize(DownloadService.this, info.getTotal()-info.getSoFar()));
                                                            builder.append(" \u0628\u0627\u0642\u06cc \u0645\u0627\u0646\u062f\u0647 \u0627\u0633\u062a.");
                                                        }
                                                        else {
                                                            builder.append("\u0642\u0628\u0644\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0636\u0627\u0641\u0647 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a.");
                                                        }
                                                        break;
                                                    case -3:
                                                        builder.append("\u062f\u0631 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0633\u062a \u0648 \u062f\u0627\u0646\u0644\u0648\u062f \u0622\u0646 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f\u0647 \u0627\u0633\u062a.");
                                                        break;
                                                    default:
                                                        builder.append("\u0642\u0628\u0644\u0627 \u0628\u0647 \u0644\u06cc\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0636\u0627\u0641\u0647 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a.");
                                                        break;
                                                }

                                                cancelled=true;
                                                notifyResult(false, CargoReturnType.AddedBefore,null,builder.toString(),null);
                                                break;
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                                return false;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            return false;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        return false;
                    }
                    // Reached when the batch was not rejected up front and no exception escaped,
                    // including after a duplicate ends the loop. It asks the list to refresh once
                    // the requests are enqueued, before their results arrive.
                    try{
                        if(Taxi.UpdateAdapter!=null)Taxi.UpdateAdapter.sendMessage(Taxi.UpdateAdapter.obtainMessage());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            Taxi.handOne=new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    return false;
                }
            });
            // Starts one stored item from its list row. obj is the row's ViewHolder, whose
            // downloadId selects the item. A missing holder or item throws inside the try, so
            // nothing starts and the list is not refreshed.
            Taxi.ActionStart = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try {
                        ensureDirectories();
                        DownloadAdapter.ViewHolder holder = (DownloadAdapter.ViewHolder) message.obj;
                        TasksManagerModel item = DownloadDb.getInstance().findItem(holder.downloadId);
                        BaseDownloadTask task = null;
                        if (isVideoType(item.getType())) {
                            task = FileDownloader.getImpl().create(item.getUrl()).setPath(item.getPath()).setCallbackProgressMinInterval(1000).setCallbackProgressTimes(1000).setListener(downloadListener)
                                    .addHeader(prefs.getHelpName(), prefs.getHelpValue());
                        } else {
                            task = FileDownloader.getImpl().create(item.getUrl()).setPath(item.getPath()).setCallbackProgressMinInterval(1000).setCallbackProgressTimes(1000).setListener(downloadListener);
                        }
                        DownloadDb.getInstance().addTask(task);
                        // updateHolder registers the row under the holder's own taskId, and the
                        // task is then started with the same register, count, start order as the
                        // batch path.
                        DownloadDb.getInstance().updateHolder(holder.taskId, holder);
                        startForegroundNotification();
                        task.start();
                        if (Taxi.UpdateAdapter != null)
                            Taxi.UpdateAdapter.sendMessage(Taxi.UpdateAdapter.obtainMessage());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            // Once a connection exists, restarts every stored item that FileDownloader does not
            // report as -3. While offline it retries on the main looper with a growing delay.
            Taxi.ActionStartFromJob=new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try{
                        ensureDirectories();
                        // The status notification is posted before the connection test; the ticker
                        // set just after only applies the next time mainNotification is built.
                        getNotificationManager().notify(statusNotificationId, mainNotification.build());
                        mainNotification.setTicker("\u0686\u06a9 \u06a9\u0631\u062f\u0646 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a");
                        if((connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected())){
                            List<TasksManagerModel> items = DownloadDb.getInstance().getAll();
                            // Connected: the status notification is removed and the offline retry
                            // count starts over.
                            getNotificationManager().cancel(statusNotificationId);
                            retryCount=0;
                            for (int i = 0; i < items.size(); i++) {
                                long state=FileDownloader.getImpl().getStatus(items.get(i).getId(), items.get(i).getPath());
                                // getStatus reads FileDownloader's state for the item's id and
                                // path. Any state other than -3 gets a new task, a counter
                                // increment and a list refresh.
                                if(state!=-3){

                                    BaseDownloadTask task=null;
                                    if(isVideoType(items.get(i).getType())){
                                        task= FileDownloader.getImpl().create(items.get(i).getUrl()).setPath(items.get(i).getPath())
                                                .setCallbackProgressMinInterval(1000)
                                                .setCallbackProgressTimes(1000)
                                                .setListener(downloadListener)
                                                .addHeader(prefs.getHelpName(),prefs.getHelpValue());
                                    }
                                    else {
                                        task=FileDownloader.getImpl().create(items.get(i).getUrl()).setPath(items.get(i).getPath()).setCallbackProgressMinInterval(1000).setCallbackProgressTimes(1000).setListener(downloadListener);
                                    }
                                    DownloadDb.getInstance().addTask(task);
                                    startForegroundNotification();
                                    task.start();
                                    if(Taxi.UpdateAdapter!=null)Taxi.UpdateAdapter.sendMessage(Taxi.UpdateAdapter.obtainMessage());
                                }
                            }
                        }
                        else {
                            retryCount++;
                            // Retries five times after retryCount minutes each: 60, 120, 180, 240
                            // and 300 seconds, 900 seconds in all. The updated text is shown when
                            // the retry posts mainNotification again at the top of this handler.
                            // The sixth offline check shows the error text and resets the count,
                            // with no further retry.
                            if(retryCount<=5){
                                mainNotification.setContentText("\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0633\u062a\u0631\u0633\u06cc \u0646\u062f\u0627\u0631\u062f. \u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f \u062f\u0631"+(retryCount * 60)+ " \u062b\u0627\u0646\u06cc\u0647 \u062f\u06cc\u06af\u0631");
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Taxi.ActionStartFromJob.sendMessage(Taxi.ActionStartFromJob.obtainMessage());
                                    }
                                },retryCount * 60000);

                            }
                            else {
                                mainNotification.setContentTitle("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0632\u0645\u0627\u0646\u0628\u0646\u062f\u06cc \u0634\u062f\u0647");
                                mainNotification.setContentText("\u062f\u0627\u0646\u0644\u0648\u062f \u0632\u0645\u0627\u0646\u0628\u0646\u062f\u06cc \u0634\u062f\u0647 \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0646\u062f\u0627\u0634\u062a\u0646 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.");
                                mainNotification.setTicker("\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0628 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a");
                                retryCount=0;
                                getNotificationManager().notify(statusNotificationId, mainNotification.build());
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            // The download list's "start all" starts every unfinished item, as this handler does.
            Taxi.ActionStartAll = Taxi.ActionStartFromJob;
            // what carries the id of the task to pause. The counter is lowered here because the
            // paused callback does not lower it, and it is lowered even when that id was not
            // running.
            Taxi.ActionPause = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try{
                        FileDownloader.getImpl().pause(message.what);
                        onDownloadFinished();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            // Pauses every FileDownloader task, then drops the counter to zero and ends both
            // foreground states at once, without waiting for the paused callbacks.
            Taxi.ActionPauseAll = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try{
                        FileDownloader.getImpl().pauseAll();
                        clearNotifications();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            // obj is the row's ViewHolder. what 0 removes only the stored record; what 1 also
            // deletes the downloaded file and the file at its path plus .temp. The row then
            // refreshes and the list is asked to update. A running download is not paused here.
            Taxi.Delete = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try{
                        DownloadAdapter.ViewHolder viewHolder=(DownloadAdapter.ViewHolder)message.obj;
                        TasksManagerModel item=DownloadDb.getInstance().findItem(viewHolder.downloadId);

                        if(message.obj!=null){
                            switch (message.what){
                                case 0:
                                    DownloadDBController store=new DownloadDBController();
                                    // deleteFile runs only when the store still holds the id, so
                                    // deleting an already removed record does nothing.
                                    if(store.exists(item.getId())){
                                        new DownloadDBController().deleteFile(item.getId());
                                    }
                                    break;
                                case 1:
                                    DownloadDBController store1=new DownloadDBController();
                                    if(store1.exists(item.getId())){
                                        new DownloadDBController().deleteFile(item.getId());
                                    }
                                    File file=new File(item.getPath());
                                    file.delete();
                                    File file1=new File(item.getPath()+".temp");
                                    file1.delete();
                                    break;
                            }
                        }
                        viewHolder.refresh();
                        if(Taxi.UpdateAdapter!=null)Taxi.UpdateAdapter.sendMessage(Taxi.UpdateAdapter.obtainMessage());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            // Deletes each item's stored record, file and .temp file, asks the list to refresh,
            // then resets the counter and removes both notifications.
            Taxi.DeleteAll=new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try{
                        // The pause is queued on ActionPauseAll rather than run inline, so it
                        // executes after this handler returns. The file deletions below happen
                        // first.
                        Taxi.ActionPauseAll.sendMessage(Taxi.ActionPauseAll.obtainMessage());
                        List<TasksManagerModel> items=DownloadDb.getInstance().getAll();
                        for (int i=0;i<items.size();i++) {
                            DownloadDBController store1=new DownloadDBController();
                            if(store1.exists(items.get(i).getId())){
                                new DownloadDBController().deleteFile(items.get(i).getId());
                            }
                            File file=new File(items.get(i).getPath());
                            file.delete();
                            File file1=new File(items.get(i).getPath()+".temp");
                            file1.delete();
                        }
                        if(Taxi.UpdateAdapter!=null)Taxi.UpdateAdapter.sendMessage(Taxi.UpdateAdapter.obtainMessage());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    try{
                        clearNotifications();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            // Like DeleteAll, but removes only the stored records; downloaded files stay on
            // disk.
            Taxi.ClearList = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try{
                        Taxi.ActionPauseAll.sendMessage(Taxi.ActionPauseAll.obtainMessage());
                        List<TasksManagerModel> items=DownloadDb.getInstance().getAll();
                        for (int i=0;i<items.size();i++){
                            DownloadDBController store=new DownloadDBController();
                            if(store.exists(items.get(i).getId())){
                                new DownloadDBController().deleteFile(items.get(i).getId());
                            }
                        }
                        if(Taxi.UpdateAdapter!=null)Taxi.UpdateAdapter.sendMessage(Taxi.UpdateAdapter.obtainMessage());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    try{
                        clearNotifications();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Resets the counter and takes FileDownloader and this service out of the foreground, removing their notifications,
     * before removing both notifications. Running downloads are not stopped here.
     */
    private void clearNotifications(){
        try{
            activeCount = 0;
            FileDownloader.getImpl().stopForeground(true);
            stopForeground(true);
            getAppNotificationManager().cancel(downloadNotificationId);
            getServiceNotificationManager().cancel(progressNotificationId);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Results are delivered two seconds later on the main looper, and only if CargoShipResponse is set
     * at that moment; otherwise they are dropped. Success goes out as what 1 when passive and what
     * 0 otherwise. Every other result goes out as what 0.
     */
    private void notifyResult(final boolean passive, final CargoReturnType downloadResult, final String title, final String link, final String exlink){
        try{

            // The result is always posted to the main looper after 2000 ms, whichever thread calls
            // this, so results raised on OkHttp worker threads are also delivered on the main
            // thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(Taxi.CargoShipResponse!=null){
                            CargoBox event=new CargoBox();
                            if(downloadResult== CargoReturnType.Success){
                                event.setType(CargoReturnType.Success);
                                if(passive){
                                    Taxi.CargoShipResponse.sendMessage(Taxi.CargoShipResponse.obtainMessage(1,event));
                                }
                                else {
                                    Taxi.CargoShipResponse.sendMessage(Taxi.CargoShipResponse.obtainMessage(0,event));
                                }
                                return;
                            }
                            // Each non-Success type gets a fixed title. FullStorage and
                            // AddedBefore use link as the message, and BrokenLink puts the URL in
                            // extra and the status or exception text in extra2. A type with no
                            // case here goes out with no title or type set.
                            switch (downloadResult){
                                case NoInternet:
                                    event.setTitle("\u062e\u0637\u0627 \u062f\u0631 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a");
                                    event.setMessage("\u0641\u0627\u06cc\u0644\u06cc \u0628\u0647 \u0635\u0641 \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0627\u0636\u0627\u0641\u0647 \u0646\u06af\u0631\u062f\u06cc\u062f\u060c \u0644\u0637\u0641\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                                    event.setType(CargoReturnType.NoInternet);
                                    break;
                                case StorageError:
                                    event.setTitle("\u062e\u0637\u0627 \u062f\u0631 \u062d\u0627\u0641\u0638\u0647");
                                    event.setMessage("\u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u0628\u0647 \u062d\u0627\u0641\u0638\u0647 \u0634\u0645\u0627 \u062f\u0633\u062a\u0631\u0633\u06cc \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u062f. \u0645\u06a9\u0627\u0646 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0627\u06cc\u0644 \u0631\u0627 \u06a9\u0647 \u062f\u0631 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0633\u062a \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0627\u062f\u0647 \u0648 \u06cc\u0627 \u0627\u06af\u0631 \u0627\u0632 \u0627\u0646\u062f\u0631\u0648\u06cc\u062f \u0646\u0633\u062e\u0647 6 \u0628\u0647 \u0628\u0627\u0644\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0645\u06cc \u06a9\u0646\u06cc\u062f \u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062d\u0627\u0641\u0638\u0647 \u062f\u0633\u062a\u06af\u0627\u0647 \u0631\u0627 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u062f\u0647\u06cc\u062f.");
                                    event.setType(CargoReturnType.StorageError);
                                    break;
                                case FullStorage:
                                    event.setTitle("\u06a9\u0645\u0628\u0648\u062f \u062d\u0627\u0641\u0638\u0647 \u062f\u0633\u062a\u06af\u0627\u0647");
                                    event.setMessage(link);
                                    event.setType(CargoReturnType.FullStorage);
                                    break;
                                case BrokenLink:
                                    event.setTitle("\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0644\u06cc\u0646\u06a9");
                                    event.setMessage("\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0644\u06cc\u0646\u06a9 \u062f\u0627\u0646\u0644\u0648\u062f \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a.");
                                    event.setExtra(link);
                                    event.setExtra2(exlink);
                                    event.setType(CargoReturnType.BrokenLink);
                                    break;
                                case AddedBefore:
                                    event.setTitle("\u0642\u0628\u0644\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u062f\u0647 \u0627\u0633\u062a");
                                    event.setMessage(link);
                                    event.setType(CargoReturnType.AddedBefore);
                                    break;
                            }
                            Taxi.CargoShipResponse.sendMessage(Taxi.CargoShipResponse.obtainMessage(0,event));
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            },2000);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Falls back to setting 0 when setting 1 is chosen but no removable path exists, then makes
     * sure the media folders exist on primary storage and under the removable path. A setting that
     * is not a number makes parseInt throw and is left as it is.
     */
    private void ensureDirectories() {
        try{
            if(Integer.parseInt(prefs.getDownloadPath())==1 && Config.getRemovablePath()==null){
                prefs.setDownloadPath("0");
            }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }
        try{
            // The same folders as Config.getDownloadPath gives on primary storage.
            File mainFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+Config.VIDIO_CLOOB+File.separator);
            File musicFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+Config.VIDIO_CLOOB, Config.PATH_MUSIC);
            File movieFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+Config.VIDIO_CLOOB, Config.PATH_MOVIE);
            File seriesFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+Config.VIDIO_CLOOB, Config.PATH_SERIES);
            File wallpaperFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+Config.VIDIO_CLOOB, Config.PATH_WALLPAPER);
            File clipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+Config.VIDIO_CLOOB, Config.PATH_CLIP);

            // mkdirs creates the app folder along with any missing parents. The subfolders below
            // use mkdir, which creates only the last level, so they depend on this step
            // succeeding.
            if(mainFile.exists() ==false){
                mainFile.mkdirs();
            }
            if (musicFile.exists() == false){
                musicFile.mkdir();
            }
            if (movieFile.exists() == false){
                movieFile.mkdir();
            }
            if (seriesFile.exists() == false){
                seriesFile.mkdir();
            }
            if (clipFile.exists() == false){
                clipFile.mkdir();
            }
            if (wallpaperFile.exists() == false){
                wallpaperFile.mkdir();
            }

            // When getRemovablePath returns null, Java's File constructor treats the child name
            // alone as the path, so these resolve relative to the process's working directory.
            File removeableMusicFile = new File(Config.getRemovablePath(), Config.PATH_MUSIC);
            File removeableMovieFile = new File(Config.getRemovablePath(), Config.PATH_MOVIE);
            File removeableSeriesFile = new File(Config.getRemovablePath(), Config.PATH_SERIES);
            File removeableWallpaperFile = new File(Config.getRemovablePath(), Config.PATH_WALLPAPER);
            File removeableClipFile = new File(Config.getRemovablePath(), Config.PATH_CLIP);

            if (removeableMusicFile.exists() == false){
                removeableMusicFile.mkdir();
            }
            if (removeableMovieFile.exists() == false){
                removeableMovieFile.mkdir();
            }
            if (removeableSeriesFile.exists() == false){
                removeableSeriesFile.mkdir();
            }
            if (removeableClipFile.exists() == false){
                removeableClipFile.mkdir();
            }
            if (removeableWallpaperFile.exists() == false){
                removeableWallpaperFile.mkdir();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Called for each completed, failed, warned or removed task. When the counter reaches zero or
     * below, it is clamped to zero and clearNotifications runs, which also ends FileDownloader's
     * foreground state. Each decrement must therefore pair with an increment from startForegroundNotification.
     */
    private void onDownloadFinished() {
        try{
            --activeCount;
            // Example: two tasks start and the count is 2. The first completes and the count is 1,
            // so nothing is cleared. The second completes and the count is 0, so both
            // notifications go. An extra call, such as pausing an idle id, is clamped back to 0
            // and clears again.
            if (activeCount <= 0) {
                activeCount = 0;
                clearNotifications();

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same system service as getServiceNotificationManager, cached separately; only the
     * scheduled-start handler's status notification is posted and cancelled through it.
     */
    private NotificationManager getNotificationManager() {
        try{
            if (notificationManager == null) {
                notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return notificationManager;
    }

    /**
     * Uses the application context from ConfigApplication.CONTEXT rather than the service. The listener and
     * clearNotifications post and cancel the download notification through it.
     */
    private NotificationManager getAppNotificationManager() {
        try{
            if (contextNotificationManager == null) {
                contextNotificationManager = ((NotificationManager) ConfigApplication.CONTEXT.getSystemService(NOTIFICATION_SERVICE));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return contextNotificationManager;
    }

    /**
     * Binding is not offered. The service is only started, and other code reaches it through the
     * handlers in Taxi.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Installs the handlers, creates prefs, builds the three notification builders with their
     * pending intents, binds FileDownloader's service and schedules one restore check. It then
     * installs the visibility handler and signals ServiceStarted. Only Resources.NotFoundException
     * is caught, so any other exception leaves onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try{
            // prefs is created after the handlers exist. This works because the handlers read it
            // only while handling a message, and on the main looper that cannot happen before
            // onCreate returns.
            initHandlers();
            if(prefs==null){
                prefs=new Preferences(this);
            }
            ensureDirectories();
            timer = new Timer();
            // The status notification opens SplashSuperActivity through a launcher-style main
            // intent; the two download notifications open DownloadBoyActivity.
            Intent nullIntent= Intent.makeMainActivity( new ComponentName(getApplicationContext(), SplashSuperActivity.class));
            Intent[] intents={nullIntent};
            mainPendingIntent= PendingIntent.getActivities(getApplicationContext(), 0,
                    intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mainNotification=new NotificationCompat.Builder(getApplicationContext(), NotificationChannels.DownloadManager.name());
            mainNotification.setPriority(4)
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentIntent(mainPendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher).setColor(getResources().getColor(R.color.colorPrimaryDark));

            mainNotification.setContentTitle("\u062f\u0627\u0646\u0644\u0648\u062f \u0632\u0645\u0627\u0646\u0628\u0646\u062f\u06cc \u0634\u062f\u0647")
                    .setContentText("\u0633\u0631\u0648\u06cc\u0633 \u062f\u0627\u0646\u0644\u0648\u062f \u0632\u0645\u0627\u0646\u0628\u062f\u06cc \u0634\u062f\u0647 \u0634\u0645\u0627 \u0634\u0631\u0648\u0639 \u0634\u062f\u0647 \u0627\u0633\u062a \u0648 \u062f\u0631 \u062d\u0627\u0644 \u0686\u06a9 \u06a9\u0631\u062f\u0646 \u0627\u062a\u0635\u0627\u0644 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u06cc \u0628\u0627\u0634\u062f.");
            mainNotification.setTicker("\u062f\u0627\u0646\u0644\u0648\u062f \u0632\u0645\u0627\u0646\u0628\u0646\u062f\u06cc \u0634\u062f\u0647");


            Intent nullI=Intent.makeMainActivity(new ComponentName(getApplicationContext(), DownloadBoyActivity.class));
            Intent[] intentsI={nullI};
            downloadsPendingIntent= PendingIntent.getActivities(getApplicationContext(), 0,
                    intentsI, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            downloadingNotification=new NotificationCompat.Builder(getApplicationContext(), NotificationChannels.DownloadManager.name());
            downloadingNotification.setPriority(2)
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentIntent(downloadsPendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher).setColor(getResources().getColor(R.color.colorPrimaryDark));
            downloadingNotification.setContentTitle("\u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645 \u0627\u0633\u062a");

            downloadingNotification.setTicker("\u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0631\u0648\u0639 \u0634\u062f");

            Intent nullT=Intent.makeMainActivity(new ComponentName(ConfigApplication.CONTEXT, DownloadBoyActivity.class));
            Intent[] intentT={nullT};
            downloadPendingIntent= PendingIntent.getActivities(ConfigApplication.CONTEXT, 0,
                    intentT, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // On Android 8 and above a notification needs its channel to exist before it is
            // posted. The builders above only name the DownloadManager channel, so creating it
            // here, before any post, is in time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManagerBoy channelCreator=new NotificationManagerBoy();
                channelCreator.checkChannels(this);
            }
            // The builder shared by show, startForegroundNotification and both foreground states;
            // it starts with an empty title and text.
            downloadNotification = new NotificationCompat.Builder(ConfigApplication.CONTEXT, NotificationChannels.DownloadManager.name());
            downloadNotification.setPriority(4)
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE).setContentTitle("").setContentText("").setContentIntent(downloadPendingIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_download);

            // Binding completes asynchronously, so the restore below waits before checking the
            // connection.
            if(!FileDownloader.getImpl().isServiceConnected()){
                FileDownloader.getImpl().bindService();
            }
            // restored is still false from its initializer when the condition is read, so the body
            // runs once and posts a single check three seconds later.
            do{
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // If FileDownloader's service is still not connected after three
                            // seconds, this binds again and nothing checks afterwards, so stored
                            // downloads are not restarted from here.
                            if(!FileDownloader.getImpl().isServiceConnected()){
                                FileDownloader.getImpl().bindService();
                            }
                            else {
                                if (FileDownloader.getImpl().isServiceConnected()) {
                                    DownloadDBController repository=new DownloadDBController();
                                    List<TasksManagerModel> downloadItems=repository.loadAll();
                                    // Restores only when the store has items and the first has a
                                    // non-zero id. The counter is zeroed first so it ends equal to
                                    // the number of tasks started; three stored items leave it at
                                    // 3. Every stored item is restarted, whatever its state.
                                    if(downloadItems.size()>0 && downloadItems.get(0).getId()!=0){
                                        // A WeakReference, so DownloadDb holding this service does
                                        // not by itself keep the service reachable after it is
                                        // destroyed.
                                        DownloadDb.getInstance().attachService(new WeakReference<DownloadService>(DownloadService.this));
                                        activeCount=0;
                                        for (int i = 0; i < downloadItems.size(); i++) {
                                            BaseDownloadTask task=null;
                                            if(isVideoType(downloadItems.get(i).getType())){
                                                task= FileDownloader.getImpl().create(downloadItems.get(i).getUrl()).setPath(downloadItems.get(i).getPath())
                                                        .setCallbackProgressMinInterval(1000)
                                                        .setCallbackProgressTimes(1000)
                                                        .setListener(downloadListener)
                                                        .addHeader(prefs.getHelpName(),prefs.getHelpValue());
                                            }
                                            else {
                                                task=FileDownloader.getImpl().create(downloadItems.get(i).getUrl()).setPath(downloadItems.get(i).getPath()).setCallbackProgressMinInterval(1000).setCallbackProgressTimes(1000).setListener(downloadListener);
                                            }
                                            DownloadDb.getInstance().addTask(task);
                                            startForegroundNotification();
                                            task.start();
                                        }
                                        DownloadDb.getInstance().commit();
                                        if(Taxi.ServiceStarted!=null){
                                            Taxi.ServiceStarted.sendMessage(Taxi.ServiceStarted.obtainMessage());
                                        }

                                    }
                                    // Set whenever the service was connected at check time,
                                    // whether or not anything was restored.
                                    restored=true;
                                }
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                },3000);
            }while (restored);

            DownloadDb.getInstance().commit();

            // what 1 sets isActive and what 0 clears it; other values leave it unchanged.
            Taxi.DownloadActivityALive = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try{
                        switch (message.what)
                        {
                            case 0:
                                isActive=false;
                                break;
                            case 1:
                                isActive=true;
                                break;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            // Signalled at the end of every onCreate, and a second time from the restore check
            // when it restarted downloads.
            if(Taxi.ServiceStarted!=null){
                Taxi.ServiceStarted.sendMessage(Taxi.ServiceStarted.obtainMessage());
            }
        }catch (Resources.NotFoundException ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is the only resource released here.
        if (timer != null) timer.cancel();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }
    /**
     * START_STICKY asks the system to recreate the service after it is killed and call this again
     * with a null intent; the intent is never read here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
