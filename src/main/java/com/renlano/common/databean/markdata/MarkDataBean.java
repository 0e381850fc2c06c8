package com.renlano.common.databean.markdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlano.imageload.ImageLoadData;
import com.renlano.imageload.ImageLoaderUtils;
import com.renlano.modulerouter.photoviewer.PhotoViewerData;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

/**
 * One mark on a recording: its time, and either a default number ("mark N") or an edited text;
 * picture marks (version 2) also carry the picture file and its size.
 */
public class MarkDataBean implements Comparable<MarkDataBean>, Parcelable, PhotoViewerData {
    private static final String SPLIT_BETWEEN_TIME_AND_MARK = "\uFFF1";
    private static final String SPLIT_BETWEEN_MARK_AND_MARK_TYPE = "\uFFF3";
    private static final int MARK_TYPE_DEFAULT = 1;
    private static final int MARK_TYPE_EDIT = 2;

    private long timeInMills;
    private int version;
    private boolean isDefault = true;
    private int defaultNo;
    private String markText = "";
    private String pictureFilePath;
    private int pictureWith;
    private int pictureHeight;
    private String mediaPath;

    public MarkDataBean(long timeInMills, int version) {
        this.timeInMills = timeInMills;
        this.version = version;
    }

    protected MarkDataBean(Parcel in) {
        timeInMills = in.readLong();
        version = in.readInt();
        isDefault = in.readInt() != 0;
        defaultNo = in.readInt();
        markText = in.readString();
        pictureFilePath = in.readString();
        pictureWith = in.readInt();
        pictureHeight = in.readInt();
    }

    public static final Creator<MarkDataBean> CREATOR = new Creator<MarkDataBean>() {
        @Override
        public MarkDataBean createFromParcel(Parcel in) {
            return new MarkDataBean(in);
        }

        @Override
        public MarkDataBean[] newArray(int size) {
            return new MarkDataBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeInMills);
        dest.writeInt(version);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeInt(defaultNo);
        dest.writeString(markText);
        dest.writeString(pictureFilePath);
        dest.writeInt(pictureWith);
        dest.writeInt(pictureHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTimeInMills() {
        return timeInMills;
    }

    public void setTimeInMills(long timeInMills) {
        this.timeInMills = timeInMills;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getDefaultNo() {
        return defaultNo;
    }

    public void setDefaultNo(int defaultNo) {
        this.defaultNo = defaultNo;
    }

    public String getMarkText() {
        return markText;
    }

    public void setMarkText(String markText) {
        this.markText = markText == null ? "" : markText;
    }

    public String getPictureFilePath() {
        return pictureFilePath;
    }

    public void setPictureFilePath(String pictureFilePath) {
        this.pictureFilePath = pictureFilePath;
    }

    public int getPictureWith() {
        return pictureWith;
    }

    public void setPictureWith(int pictureWith) {
        this.pictureWith = pictureWith;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    /**
     * The file of the recording this mark belongs to, set where a mark travels without its key id
     * (the backup).
     */
    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * True when this is a picture mark whose picture file is still on disk.
     */
    public boolean fileExists() {
        return pictureFilePath != null && !pictureFilePath.isEmpty() && new File(pictureFilePath).exists();
    }

    /**
     * What the photo viewer loads for this mark: its picture file.
     */
    @Override
    public Object src() {
        return new File(pictureFilePath == null ? "" : pictureFilePath);
    }

    /**
     * The viewer's decoded copy of this mark's picture leaves the image memory cache.
     */
    public void release() {
        if (pictureFilePath != null && !pictureFilePath.isEmpty()) {
            ImageLoaderUtils.INSTANCE.clearMemoryCacheByKey(new ImageLoadData(src(), 720, 1080));
        }
    }

    /**
     * Releases the picture only when the page goes away for good.
     */
    public void release(boolean isRelease) {
        if (isRelease) {
            release();
        }
    }

    /**
     * The mark time cut to whole seconds, the precision marks are shown and compared with.
     */
    public long getCorrectTime() {
        return timeInMills / 1000 * 1000;
    }

    /**
     * The time as shown beside the mark, "mm:ss" (or "h:mm:ss" past an hour).
     */
    public String getShowTime() {
        long totalSeconds = timeInMills / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * The stored form read back by MarkSerializUtil: time, mark (default number or text), type.
     */
    public String toStoreString() {
        String mark = isDefault ? String.valueOf(defaultNo) : markText;
        int type = isDefault ? MARK_TYPE_DEFAULT : MARK_TYPE_EDIT;
        return timeInMills + SPLIT_BETWEEN_TIME_AND_MARK + mark + SPLIT_BETWEEN_MARK_AND_MARK_TYPE + type;
    }

    /**
     * Marks sort by their time.
     */
    @Override
    public int compareTo(MarkDataBean other) {
        return Long.compare(timeInMills, other.timeInMills);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MarkDataBean)) {
            return false;
        }
        MarkDataBean that = (MarkDataBean) o;
        return timeInMills == that.timeInMills && version == that.version && isDefault == that.isDefault
                && defaultNo == that.defaultNo && Objects.equals(markText, that.markText)
                && Objects.equals(pictureFilePath, that.pictureFilePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeInMills, version, isDefault, defaultNo, markText, pictureFilePath);
    }

    @Override
    public String toString() {
        return "MarkDataBean{time=" + timeInMills + ", version=" + version + ", isDefault=" + isDefault
                + ", defaultNo=" + defaultNo + ", markText=" + markText + ", picture=" + pictureFilePath + "}";
    }
}
