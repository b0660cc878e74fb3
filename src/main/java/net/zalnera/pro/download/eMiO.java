/*
 * Writes downloaded bytes straight into a file opened read-write through RandomAccessFile,
 * supplying the seek, length, write, sync and close operations that the download library's output
 * stream contract requires. The nested Creator gives the library a new instance for each file and
 * reports that seeking is supported.
 */
package net.zalnera.pro.download;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.zalnera.pro.util.Preferences;

public class eMiO implements FileDownloadOutputStream {
    private final RandomAccessFile file;
    public static Preferences pref;
    private int position = 0;

    @Override
    public void seek(long l) throws IOException {
        file.seek(l);
    }

    /**
     * Mode rw creates the file if it is absent; a FileNotFoundException from the opening is
     * rethrown unwrapped through sneakyThrow, so it reaches Creator.create even though this
     * constructor declares no exception.
     */
    eMiO(File file) {
        try {
            this.file = new RandomAccessFile(file, "rw");
        } catch (Throwable ex) {
            throw eMiO.<RuntimeException>sneakyThrow(ex);
        }
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public void flushAndSync() throws IOException {
        // Forces the data written so far for this file down to the storage device before
        // returning.
        file.getFD().sync();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        // T is erased, so this cast does nothing at runtime and the original Throwable propagates
        // unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) ex;
    }

    @Override
    public void setLength(long l) throws IOException {
        file.setLength(l);
    }

    @Override
    public void write(byte[] bytes, int i, int i1) throws IOException {
        file.write(bytes, i, i1);
    }

    public static class Creator implements FileDownloadHelper.OutputStreamCreator {

        @Override
        public FileDownloadOutputStream create(File file) throws FileNotFoundException {
            return new eMiO(file);
        }

        @Override
        public boolean supportSeek() {
            return true;
        }
    }
}
