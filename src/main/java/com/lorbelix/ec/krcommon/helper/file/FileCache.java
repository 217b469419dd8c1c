package com.lorbelix.ec.krcommon.helper.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 파일로 데이터를 보관하는 캐시 (디렉토리 하나, 키 하나에 파일 하나)
 * When the files together pass maxKbSize, the least recently written ones are deleted.
 */
public class FileCache {

    /**
     * All files directly in this directory belong to the cache, and trim counts them all against
     * the limit.
     */
    private final File m_dir;
    private final long m_maxBytes;

    FileCache(File dir, int maxKbSize) {
        m_dir = dir;
        // The multiply is done in long, so a large maxKbSize cannot overflow int; 2048 KB gives
        // 2,097,152 bytes.
        m_maxBytes = maxKbSize * 1024L;
        m_dir.mkdirs();
    }

    /**
     * Returns the file stored under key, or null when there is none.
     */
    public File get(String key) {
        File f = new File(m_dir, key);
        return f.exists() ? f : null;
    }

    public void put(String key, InputStream in) throws IOException {
        // The system may clear the cache directory while the app runs.
        m_dir.mkdirs();
        // Data is written under key.tmp first and renamed in one step, so get never returns a
        // half-written file for the key.
        File tmp = new File(m_dir, key + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!tmp.renameTo(new File(m_dir, key))) {
            tmp.delete();
            throw new IOException("cannot store " + key);
        }
        trim();
    }

    public void clear() {
        File[] files = m_dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void trim() {
        File[] files = m_dir.listFiles();
        if (files == null) {
            return;
        }
        // Oldest modification time first, so the loop below deletes the least recently written
        // files first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Stops one short of the end, so the newest file is kept even when it alone is over the
        // limit.
        for (int i = 0; i < files.length - 1 && total > m_maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
