// A stand-in for the MIDP runtime on Android: javax.microedition.rms.RecordStore, kept in the
// app's private files, one file a record.
package javax.microedition.rms;

import com.android.Util.AndroidUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A store is the folder files/rms/NAME; record n is the file n.rec and the file "next" holds the
 * next id (1 in a new store). Every change is written through at once, so it survives the process.
 */
public class RecordStore {

    private final File dir;

    private RecordStore(File dir) {
        this.dir = dir;
    }

    private static File dirOf(String name) {
        return new File(new File(AndroidUtil.activity.getFilesDir(), "rms"), name);
    }

    /**
     * Names are not checked here; MIDP rejects empty names and names over 32 characters with
     * IllegalArgumentException.
     */
    public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
        File dir = dirOf(name);
        if (!dir.isDirectory()) {
            if (!createIfNecessary) {
                throw new RecordStoreNotFoundException(name);
            }
            if (!dir.mkdirs()) {
                throw new RecordStoreException("cannot create " + dir);
            }
        }
        return new RecordStore(dir);
    }

    public static void deleteRecordStore(String name) throws RecordStoreException {
        File dir = dirOf(name);
        // Deletes the files even while the store is open, where MIDP throws RecordStoreException
        // for an open store.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new RecordStoreNotFoundException(name);
        }
        for (File f : files) {
            f.delete();
        }
        if (!dir.delete()) {
            throw new RecordStoreException("cannot delete " + dir);
        }
    }

    /**
     * Does nothing, so the store stays usable afterwards, unlike MIDP, where later calls throw
     * RecordStoreNotOpenException.
     */
    public void closeRecordStore() {
    }

    public synchronized int getNumRecords() {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".rec"));
        return files == null ? 0 : files.length;
    }

    public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        File next = new File(dir, "next");
        int id = 1;
        try {
            if (next.exists()) {
                id = Integer.parseInt(new String(Files.readAllBytes(next.toPath()), "US-ASCII").trim());
            }
        } catch (IOException | NumberFormatException e) {
            throw new RecordStoreException("cannot read " + next + ": " + e);
        }
        write(new File(dir, id + ".rec"), data, offset, numBytes);
        byte[] n = String.valueOf(id + 1).getBytes();
        write(next, n, 0, n.length);
        return id;
    }

    public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
        try {
            // An empty record comes back as an empty array, where MIDP returns null.
            return Files.readAllBytes(record(recordId).toPath());
        } catch (IOException e) {
            throw new RecordStoreException("cannot read record " + recordId + ": " + e);
        }
    }

    public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
        write(record(recordId), newData, offset, numBytes);
    }

    public synchronized void deleteRecord(int recordId) throws RecordStoreException {
        if (!record(recordId).delete()) {
            throw new RecordStoreException("cannot delete record " + recordId);
        }
    }

    private File record(int recordId) throws InvalidRecordIDException {
        File f = new File(dir, recordId + ".rec");
        if (!f.isFile()) {
            throw new InvalidRecordIDException(String.valueOf(recordId));
        }
        return f;
    }

    /** Writes a new file beside the old one and puts it in its place, then it is on disk. */
    private static void write(File f, byte[] data, int offset, int len) throws RecordStoreException {
        File tmp = new File(f.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data, offset, len);
            out.getFD().sync();
        } catch (IOException e) {
            throw new RecordStoreException("cannot write " + f + ": " + e);
        }
        if (!tmp.renameTo(f)) {
            throw new RecordStoreException("cannot write " + f);
        }
    }
}
