/*
 * Keeps one shared download list for the whole process. commit loads the stored items again
 * through DownloadDBController and posts a refresh to the attached adapter on the main thread.
 * addTask and removeItem track the running FileDownloader tasks by id, and updateHolder tags such
 * a task with the row that shows it. The item, task and attach methods synchronize on the single
 * instance, so the service and the list screen can call them from different threads. Byte counts
 * are read from FileDownloader directly and are never taken from the stored items.
 */
package net.zalnera.pro.download;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.db.DownloadDBController;
import net.zalnera.pro.download.DownloadModel.TasksManagerModel;
import net.zalnera.pro.download.adapter.DownloadAdapter;

/**
 * Process-wide download list shared by DownloadService and the DownloadBoyActivity list. It holds
 * the items loaded from DownloadDB (reloaded by commit/reload) and the FileDownloader tasks that
 * are running, keyed by task id. A task's tag is the list row (DownloadAdapter.ViewHolder) that
 * shows it, so the service's listener can update that row.
 */
public class DownloadDb {
    /**
     * Created lazily by getInstance and never reset, so every caller shares one list.
     */
    private static DownloadDb instance;

    /**
     * Running tasks keyed by their FileDownloader id; SparseArray keeps the int keys without
     * boxing.
     */
    private final SparseArray<BaseDownloadTask> tasks = new SparseArray<>();
    /**
     * Replaced as a whole by commit and never edited in place; getAll hands out copies, so a list
     * a reader has taken never changes under it.
     */
    private List<TasksManagerModel> items = new ArrayList<>();
    private WeakReference<DownloadService> service;
    /**
     * Weak, so a list screen's adapter that is gone can be collected; commit checks for a cleared
     * reference before posting.
     */
    private WeakReference<DownloadAdapter> adapter;

    /**
     * Synchronized, so two first calls that race still create only one instance.
     */
    public static synchronized DownloadDb getInstance() {
        if (instance == null) {
            instance = new DownloadDb();
        }
        return instance;
    }

    /**
     * Keeps the running task under its id until removeItem.
     */
    public synchronized void addTask(BaseDownloadTask task) {
        // A second task with the same id replaces the first one.
        tasks.put(task.getId(), task);
    }

    /**
     * Forgets the running task with this id. The stored item stays in the list.
     */
    public synchronized void removeItem(int id) {
        // An id with no entry is ignored, so calling this twice is harmless.
        tasks.remove(id);
    }

    /**
     * Binds a list row to the running task with this id, if there is one.
     */
    public synchronized void updateHolder(int id, DownloadAdapter.ViewHolder holder) {
        // With no running task under this id nothing is tagged, and the row only shows what its
        // own refresh reads from FileDownloader.
        BaseDownloadTask task = tasks.get(id);
        if (task != null) {
            task.setTag(holder);
        }
    }

    public long getSoFar(int id) {
        // Not synchronized, because it reads none of this object's fields and only asks
        // FileDownloader.
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    /**
     * The item with this id (FileDownloadUtils.generateId of its url and path), or null.
     */
    public synchronized TasksManagerModel getItem(int id) {
        // Linear scan in list order: when ids repeat, the first match wins, and an id not in the
        // list gives null.
        for (TasksManagerModel item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The item at this list position, as the rows number them.
     */
    public synchronized TasksManagerModel findItem(int position) {
        // A position outside the current list throws IndexOutOfBoundsException, for example a row
        // position taken before a commit shortened the list.
        return items.get(position);
    }

    public synchronized List<TasksManagerModel> getAll() {
        return new ArrayList<>(items);
    }

    /**
     * Reloads the list from DownloadDB, so items stored since the last load appear. The list
     * screen's adapter, if one is attached, takes the new list on the main thread.
     */
    public synchronized void commit() {
        // The database read runs on the caller's thread while the lock is held, so the other
        // synchronized calls wait until it finishes.
        items = new DownloadDBController().loadAll();
        // Read once into a final local, so the posted Runnable refreshes the adapter seen now,
        // even if attachAdapter replaces it before the post runs.
        final DownloadAdapter current = adapter != null ? adapter.get() : null;
        if (current != null) {
            // refresh changes RecyclerView state, so it is posted to the main looper; a call made
            // on the main thread also runs only after the current work.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.refresh();
                }
            });
        }
    }

    /**
     * Same as commit; the list screen calls it after building a new adapter.
     */
    public void reload() {
        // Takes no lock itself; commit takes it.
        commit();
    }

    /**
     * The adapter that shows this list; commit hands it each reloaded list.
     */
    public synchronized void attachAdapter(DownloadAdapter adapter) {
        // Replaces any earlier adapter, so commit only refreshes the latest one.
        this.adapter = new WeakReference<>(adapter);
    }

    public synchronized void attachService(WeakReference<DownloadService> service) {
        this.service = service;
    }
}
