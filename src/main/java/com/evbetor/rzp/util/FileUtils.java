package com.evbetor.rzp.util;

import java.io.File;

/**
 * File sizes and deletion.
 */
public class FileUtils {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    public static long getFileLength(File file) {
        return file.exists() ? file.length() : 0;
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes what a folder holds, keeping the folder; a file is deleted.
     */
    public static void deleteAllFiles(File root) {
        File[] files = root.listFiles();
        if (files == null) {
            deleteFile(root);
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteAllFiles(f);
            }
            f.delete();
        }
    }

    /**
     * The size of a file or of all that a folder holds, in the unit of sizeType, to two places.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        double unit = Math.pow(1024, sizeType - 1);
        return Math.round(size / unit * 100) / 100.0;
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return getFileLength(file);
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }
}
