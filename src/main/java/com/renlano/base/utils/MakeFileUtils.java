/*
 * Creates and deletes files and folder trees on disk. delFolder first empties a folder with
 * delAllFile and then removes the folder itself. makeFile creates the folder chain and then an
 * empty file inside it.
 */
package com.renlano.base.utils;

import java.io.File;
import java.io.IOException;

public class MakeFileUtils {
    private static final String TAG = "MakeFileUtils";

    /**
     * Deletes the regular files and recursively empties and removes the subfolders, but keeps the
     * folder itself. Returns true only if at least one subfolder was found, so a folder holding
     * only files gives false. A missing path or a non-directory also gives false. Failed deletions
     * are not reported.
     */
    public static boolean delAllFile(String path) {
        File file = new File(path);
        File temp;
        boolean isDelFile = false;
        if (!file.exists()) {
            return false;
        }

        if (!file.isDirectory()) {
            return false;
        }

        String[] tempList = file.list();
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                // Checking for a trailing separator avoids putting two separators into the child
                // paths.
                if (path.endsWith(File.separator) ) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }

                if (temp.isFile()) {
                    temp.delete();
                }

                if(temp.isDirectory()) {
                    delAllFile(path + File.separator + tempList[i]);
                    new File(path + File.separator + tempList[i]).delete();
                    isDelFile = true;
                }
            }
        }

        return isDelFile;
    }

    public static void delFolder(String folderPath) {
        if (folderPath == null) {
            return;
        }
        delAllFile(folderPath);
        new File(folderPath).delete();
    }

    /**
     * The File is returned even when createNewFile throws, since the error is only logged. An
     * existing file is left as it is.
     */
    public static File makeFile(String path, String fileName ) {
        File destDir = new File(path);
        destDir.mkdirs();
        File file = new File(path + File.separator + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            DebugUtil.w(TAG, "makeFile error: " + e, false);
        }
        return file;
    }
}
