/*
 * Finds free file names by inserting "_n" before the extension, and moves files after creating any
 * missing destination folders. create collects every file path under defaultPath, including those
 * in subfolders. It then tries name, name_1, name_2 and so on until a name exists neither on disk
 * nor in that list. rename tries _1 through _99 and performs the move itself. The public
 * renameTo(String, String) goes through the private File overload, which prepares the destination
 * parent with ensureMakeDirectory before moving.
 */
package com.renlano.base.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileRenameUtil {
    private static final String TAG = "FileRenameUtil";

    /**
     * Returns a File object without creating it on disk, or null when either argument is empty.
     * For example, with /rec/a.mp3 and /rec/a_1.mp3 present, create("/rec", "a.mp3") returns
     * /rec/a_2.mp3.
     */
    public static File create(String defaultPath, String fileName) {
        if (TextUtils.isEmpty(defaultPath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        List<String> listPath = scanFolderFilePath(defaultPath);
        String filePathValue = defaultPath + File.separator + fileName;
        int lastDiff = filePathValue.lastIndexOf(".");
        String name = "";
        String filePath = filePathValue;
        String extension = "";
        // Requiring lastDiff > 0 means a dot at index 0 is not treated as the start of an
        // extension.
        if (lastDiff > 0) {
            extension = filePathValue.substring(lastDiff);
            filePath = filePathValue.substring(0, lastDiff);
        }
        String basePath = filePath;
        int i = 0;
        // Append an increasing "_n" suffix until the name is free
        while (true) {
            if (i == 0) {
                name = basePath + extension;
            } else {
                name = basePath + "_" + i + extension;
            }
            int nextIndex = i + 1;
            File candidate = new File(name);
            if (!candidate.exists() && !listPath.contains(name)) {
                return candidate;
            }
            i = nextIndex;
        }
    }

    /**
     * An existing directory returns true without any work, and a missing one is created with
     * mkdirs. If a regular file sits at that path, it is deleted and then mkdirs is tried. The
     * result is whatever mkdirs returns.
     */
    private static boolean ensureMakeDirectory(File destDirectory) {
        boolean isCreate = true;
        if (!destDirectory.exists()) {
            isCreate = destDirectory.mkdirs();
        } else if (destDirectory.isFile()) {
            DebugUtil.v(TAG, "ensureMakeDirectory, directory is a file, we need delete it and recreate the directory:" + destDirectory);
            boolean isDelFile = destDirectory.delete();
            if (!isDelFile) {
                DebugUtil.d(TAG, "ensureMakeDirectory, file delete failed.");
            }
            isCreate = destDirectory.mkdirs();
        }
        return isCreate;
    }

    /**
     * A suffix is skipped if its path already exists, appears in listPath, or File.renameTo fails
     * for it. Returns the new absolute path, or null after 99 tries. For example, moving /r/x.mp3
     * while /r/x_1.mp3 exists gives /r/x_2.mp3. Both file and listPath must be non-null.
     */
    public static String rename(File file, List<String> listPath) {
        String fileName = file.getAbsolutePath();
        int lastDiff = fileName.lastIndexOf(".");
        String name = "";
        String basePath = fileName;
        String extension = "";
        if (lastDiff > 0) {
            extension = fileName.substring(lastDiff);
            basePath = fileName.substring(0, lastDiff);
        }
        int i = 1;
        boolean isSuccess = false;
        String concatName = null;
        while (true) {
            if (i < 100) {
                concatName = basePath + "_" + i + extension;
                File rename = new File(concatName);
                if (rename.exists() || listPath.contains(concatName) || !file.renameTo(rename)) {
                    i++;
                } else {
                    isSuccess = true;
                    DebugUtil.d(TAG, "rename, " + file.getName() + "  to  " + rename.getName());
                    break;
                }
            } else {
                break;
            }
        }
        return isSuccess ? concatName : null;
    }

    public static boolean renameTo(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        return renameTo(new File(oldPath), new File(newPath));
    }

    /**
     * Walks the tree depth first and returns paths of regular files only. A path that is not a
     * directory, or a folder that cannot be listed, adds nothing to the list.
     */
    private static List<String> scanFolderFilePath(String folderPath) {
        List<String> listFilePath = new ArrayList<>();
        if (TextUtils.isEmpty(folderPath)) {
            DebugUtil.i(TAG, "scanFolderFilePath folderPath empty");
            return listFilePath;
        }
        File folder = new File(folderPath);
        if (folder.isDirectory()) {
            String[] filePaths = folder.list();
            if (filePaths != null && filePaths.length > 0) {
                for (String filePath : filePaths) {
                    File file = new File(folder, filePath);
                    DebugUtil.i(TAG, "scanFolderFilePath: for name: " +
                            FileUtils.getDisplayNameByPath(filePath));
                    if (file.isFile()) {
                        listFilePath.add(file.getPath());
                    } else if (file.isDirectory()) {
                        List<String> folderFileList = scanFolderFilePath(file.getPath());
                        listFilePath.addAll(folderFileList);
                    }
                }
            }
        }
        return listFilePath;
    }

    /**
     * Returns false if the source is missing or the parent cannot be prepared; otherwise returns
     * the result of File.renameTo.
     */
    private static boolean renameTo(File oldFile, File newFile) {
        if (oldFile == null || newFile == null) {
            return false;
        }
        if (!oldFile.exists()) {
            return false;
        }
        File parent = newFile.getParentFile();
        if (parent != null && !ensureMakeDirectory(parent)) {
            return false;
        }

        return oldFile.renameTo(newFile);
    }
}
