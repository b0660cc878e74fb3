/*
 * Shows DownloadDb's list in a RecyclerView and turns each row's clicks into Taxi messages. The
 * adapter registers itself with DownloadDb when it is built, so every commit posts refresh, which
 * copies the list again and rebinds all rows. Binding a row stores the item, tags the running task
 * with the holder through updateHolder, and reads the state from FileDownloader. After that the
 * service's listener calls setSoFar, setStatus or updateProgress on the same holder. The holder's
 * status field, kept by those three methods, decides what the action button sends.
 */
package net.zalnera.pro.download.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.download.DownloadDb;
import net.zalnera.pro.download.DownloadModel.TasksManagerModel;
import net.zalnera.pro.download.Taxi;

/**
 * Rows of DownloadBoyActivity's list, one per item of DownloadDb. Each row shows the name, a
 * progress bar, a status and the sizes, and sends the user's actions to the Taxi handlers that
 * DownloadService and DownloadBoyActivity register: the button pauses a running download
 * (ActionPause, what = task id), starts a stopped one (ActionStart, obj = row) or plays a finished
 * one (OfflinePlay, obj = item); a tap on the row offers details (OpenInApp), the folder
 * (OfflineOpen) and removal from the list with or without the file (Delete, what 0 or 1,
 * obj = row). While the list is visible the service updates the rows through the same holders
 * (they are the tags of the running tasks).
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    // The rows' own copy of DownloadDb's list, renewed only on the main thread by refresh.
    private List<TasksManagerModel> items;

    public DownloadAdapter() {
        // Copies the list before registering, so any commit from here on reaches this adapter with
        // the newer list.
        items = DownloadDb.getInstance().getAll();
        // Replaces whatever adapter DownloadDb held, so only the newest list screen is refreshed
        // by commit.
        DownloadDb.getInstance().attachAdapter(this);
    }

    /**
     * Takes DownloadDb's current list and rebinds every row.
     */
    public void refresh() {
        // Runs on the main thread when posted by DownloadDb.commit; the copy means the rows never
        // read the shared list while it is being replaced.
        items = DownloadDb.getInstance().getAll();
        // Rebinding every row also tags the running tasks again with the holders that now show
        // them, through bind.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_download_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position becomes the holder's downloadId.
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One row's views plus its item; status mirrors what the row currently shows, and the button's
     * choice depends on it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /** FileDownloader id of the row's item (same as the item id). */
        public int taskId;
        /** Position of the row's item in DownloadDb's list (DownloadDb.findItem). */
        public int downloadId;
        public TextView statusView;
        private final TextView nameView, sizeView;
        private final ProgressBar progressBar;
        private final ImageView actionView;
        private final Context context;
        /**
         * Null until bind, and both click listeners return early while it is null.
         */
        private TasksManagerModel item;
        /**
         * INVALID_STATUS is neither completed nor running, so until a state has been shown the
         * button falls through to ActionStart.
         */
        private int status = FileDownloadStatus.INVALID_STATUS;
        /**
         * Last speed label, kept between progress calls that don't renew it; bind clears it, so a
         * reused row never shows another item's speed.
         */
        private String speedText = "";

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            nameView = itemView.findViewById(R.id.download_name);
            statusView = itemView.findViewById(R.id.download_status);
            sizeView = itemView.findViewById(R.id.download_size);
            progressBar = itemView.findViewById(R.id.download_progress);
            actionView = itemView.findViewById(R.id.download_action);

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item == null) return;
                        // Completed is tested first. Only the states FileDownloadStatus.isIng
                        // counts as running send a pause, and everything else, error and paused
                        // included, starts the download again.
                        if (status == FileDownloadStatus.completed) {
                            send(Taxi.OfflinePlay, 0, item);
                        } else if (FileDownloadStatus.isIng(status)) {
                            // A pause needs only the task id, carried in what; a start passes the
                            // holder itself as obj, with its item, taskId and downloadId.
                            send(Taxi.ActionPause, taskId, null);
                        } else {
                            send(Taxi.ActionStart, 0, ViewHolder.this);
                        }
                    } catch (Exception e) {
                        // A failure in the click is printed, and the row stays as it was.
                        e.printStackTrace();
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item == null) return;
                        PopupMenu popupMenu = new PopupMenu(context, v);
                        // The details entry is added only for movie and series items; every other
                        // type gets just the three entries below.
                        switch (item.getType()) {
                            case movie:
                            case series:
                                popupMenu.getMenu().add(Menu.NONE, 0, 0, "جزئیات");
                                break;
                        }
                        // The ids 0 to 3 given here are the cases of the switch below, so ids and
                        // cases must change together.
                        popupMenu.getMenu().add(Menu.NONE, 1, 1, "مکان فایل");
                        popupMenu.getMenu().add(Menu.NONE, 2, 2, "حذف از لیست");
                        popupMenu.getMenu().add(Menu.NONE, 3, 3, "حذف از لیست و حذف فایل");
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case 0:
                                        send(Taxi.OpenInApp, 0, item);
                                        break;
                                    case 1:
                                        send(Taxi.OfflineOpen, 0, item);
                                        break;
                                    case 2:
                                        // The two removal entries differ only in what; both pass
                                        // this holder as obj.
                                        send(Taxi.Delete, 0, ViewHolder.this);
                                        break;
                                    case 3:
                                        send(Taxi.Delete, 1, ViewHolder.this);
                                        break;
                                }
                                // Returns true for every id, marking the click as handled.
                                return true;
                            }
                        });
                        popupMenu.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private static void send(Handler handler, int what, Object obj) {
            // While a Taxi handler is still null the click does nothing at all.
            if (handler != null) {
                // obtainMessage fills what and obj; arg1 and arg2 stay 0.
                handler.sendMessage(handler.obtainMessage(what, obj));
            }
        }

        void bind(TasksManagerModel item, int position) {
            // Every per-item field is reset here, because RecyclerView reuses a holder for other
            // positions.
            this.item = item;
            this.taskId = item.getId();
            this.downloadId = position;
            this.speedText = "";
            nameView.setText(item.getName());
            // Tags the running task with this holder, so the listener's updates reach the row now
            // showing this item and not a holder recycled for another one.
            DownloadDb.getInstance().updateHolder(taskId, this);
            refresh();
        }

        /**
         * Shows the item's current state as FileDownloader reports it.
         */
        public void refresh() {
            try {
                if (item == null) return;
                // The row's state is fetched from FileDownloader each time, using the item's id
                // and path.
                int current = FileDownloader.getImpl().getStatus(taskId, item.getPath());
                long soFar = DownloadDb.getInstance().getSoFar(taskId);
                long total = DownloadDb.getInstance().getTotal(taskId);
                if (current == FileDownloadStatus.completed) {
                    // Shows the file's length on disk; File.length gives 0 for a file that doesn't
                    // exist, so a deleted file shows a zero size.
                    setSoFar(new File(item.getPath()).length());
                } else if (FileDownloadStatus.isIng(current)) {
                    // Speed 0 with updateSpeed false keeps speedText, which bind has just cleared,
                    // so the label starts without a speed.
                    updateProgress(current, soFar, total, 0, false);
                } else {
                    setStatus(current, soFar, total);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Finished: full bar, the file size, and the button plays the file.
         */
        public void setSoFar(int soFar) {
            setSoFar((long) soFar);
        }

        public void setSoFar(long soFar) {
            status = FileDownloadStatus.completed;
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(100);
            statusView.setText("دانلود تمام شده");
            sizeView.setText(Formatter.formatFileSize(context, soFar));
            actionView.setImageResource(R.drawable.ic_action_play);
        }

        /**
         * Not running (FileDownloadStatus code: -1 error, -2 paused, others not started); the
         * button starts it again.
         */
        public void setStatus(int status, int soFar, int total) {
            setStatus(status, (long) soFar, (long) total);
        }

        private void setStatus(int status, long soFar, long total) {
            // Set before showBytes, which reads it to decide whether the bar spins.
            this.status = status;
            showBytes(soFar, total);
            switch (status) {
                case FileDownloadStatus.error:
                    statusView.setText("خطا در دانلود");
                    break;
                case FileDownloadStatus.paused:
                    statusView.setText(R.string.tasks_manager_status_paused);
                    break;
                default:
                    statusView.setText("شروع نشده");
                    break;
            }
            actionView.setImageResource(R.drawable.download_menu_download);
        }

        /**
         * Running (FileDownloadStatus code: 1 pending, 3 progress, ...). speed is in KB/s; the
         * speed label is only renewed when updateSpeed is true, and kept otherwise. The button
         * pauses it.
         */
        public void updateProgress(int status, int soFar, int total, int speed, boolean updateSpeed) {
            // The int overloads widen to long right away, so all the arithmetic below is done in
            // long.
            updateProgress(status, (long) soFar, (long) total, speed, updateSpeed);
        }

        private void updateProgress(int status, long soFar, long total, int speed, boolean updateSpeed) {
            // Set before showBytes for the same reason as in setStatus.
            this.status = status;
            showBytes(soFar, total);
            if (updateSpeed) {
                // Multiplying by 1000L turns KB/s into bytes per second in long; for example speed
                // 250 gives 250000 bytes, formatted with "/s" after it. A speed of zero or less
                // clears the label.
                speedText = speed > 0 ? Formatter.formatFileSize(context, speed * 1000L) + "/s" : "";
            }
            // Pending gets its own label and never shows a speed.
            if (status == FileDownloadStatus.pending) {
                statusView.setText(R.string.tasks_manager_status_pending);
            } else {
                statusView.setText(speedText.isEmpty() ? "در حال دانلود" : "در حال دانلود  " + speedText);
            }
            actionView.setImageResource(R.drawable.download_menu_pause);
        }

        private void showBytes(int soFar, int total) {
            showBytes((long) soFar, (long) total);
        }

        private void showBytes(long soFar, long total) {
            // With a known total the bar shows a percentage: soFar 3,000,000 of 12,000,000 gives
            // 300,000,000 / 12,000,000 = 25. The product is long, so a large file can't overflow
            // before the division.
            if (total > 0) {
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress((int) (soFar * 100L / total));
                sizeView.setText(Formatter.formatFileSize(context, soFar) + " / " + Formatter.formatFileSize(context, total));
            } else {
                // With no total the bar spins only while running; an idle row shows an empty bar
                // and the bytes so far, or no size at all when that is 0.
                progressBar.setIndeterminate(FileDownloadStatus.isIng(status));
                progressBar.setProgress(0);
                sizeView.setText(soFar > 0 ? Formatter.formatFileSize(context, soFar) : "");
            }
        }
    }
}
