package cc.studio97.opposend.tool;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own folder of documents, and the file work of the home screen.
 */
public class TheFile {
    /** Absolute path of the documents folder, without a trailing slash. */
    public String mHome;

    public TheFile(Context context) {
        File home = new File(context.getFilesDir(), "TXT");
        if (!home.exists()) home.mkdirs();
        mHome = home.getAbsolutePath();
    }

    /**
     * Folders first, then .txt documents, each by name; names that start with "." are hidden.
     */
    public List<File> list(File dir) {
        List<File> folders = new ArrayList<>(), txts = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) return folders;
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) folders.add(file);
            else if (file.getName().endsWith(".txt")) txts.add(file);
        }
        folders.addAll(txts);
        return folders;
    }

    /**
     * Makes the empty document NAME.txt, or the folder NAME, in dir. Returns null when the name
     * stands there already or it could not be made.
     */
    public File make(File dir, String name, boolean isFolder) {
        File file = new File(dir, isFolder ? name : name + ".txt");
        try {
            if (file.exists() || !(isFolder ? file.mkdir() : file.createNewFile())) return null;
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Copies a stream into a new file; false when the file stands already or the copy fails.
     */
    public boolean save(InputStream in, File file) {
        try (InputStream is = in) {
            if (file.exists()) return false;
            try (OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int size;
                while ((size = is.read(buffer)) > -1) os.write(buffer, 0, size);
                return true;
            } catch (Exception e) {
                file.delete();
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Renames a document (".txt" kept) or folder; false when the new name stands already.
     */
    public boolean rename(File file, String name) {
        File to = new File(file.getParentFile(), file.isDirectory() ? name : name + ".txt");
        return !to.exists() && file.renameTo(to);
    }

    /** Deletes a document, or a folder with all it holds. */
    public boolean delete(File file) {
        File[] files = file.listFiles();
        if (files != null) for (File f : files) delete(f);
        return file.delete();
    }

    /**
     * Copies or moves each item into dir, never over an existing name and never a folder into
     * itself. Returns how many items were refused.
     */
    public int paste(List<File> items, File dir, boolean move) {
        int refused = 0;
        String into = dir.getAbsolutePath() + "/";
        for (File item : items) {
            File to = new File(dir, item.getName());
            if (to.exists() || into.startsWith(item.getAbsolutePath() + "/")) {
                refused++;
                continue;
            }
            try {
                if (!(move && item.renameTo(to))) {
                    copy(item, to);
                    if (move) delete(item);
                }
            } catch (IOException e) {
                refused++;
            }
        }
        return refused;
    }

    private void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] files = from.listFiles();
            if (files != null) for (File f : files) copy(f, new File(to, f.getName()));
        } else if (!save(new FileInputStream(from), to)) {
            throw new IOException(to.getPath());
        }
    }
}
