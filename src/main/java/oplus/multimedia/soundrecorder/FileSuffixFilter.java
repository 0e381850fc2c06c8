/*
 * File filter that matches by name suffix: type 0 accepts names ending in ".db", and any other
 * type accepts ".xml". The two shared instances list database and preference files.
 */
package oplus.multimedia.soundrecorder;

import java.io.File;
import java.io.FileFilter;

final class FileSuffixFilter implements FileFilter {
    static final FileSuffixFilter dbFilter = new FileSuffixFilter(0);
    static final FileSuffixFilter xmlFilter = new FileSuffixFilter(1);
    private final int filterType;

    FileSuffixFilter(int type) {
        this.filterType = type;
    }

    @Override
    public boolean accept(File file) {
        switch (this.filterType) {
            case 0:
                return file.getName().endsWith(".db");
            default:
                return file.getName().endsWith(".xml");
        }
    }
}
