/*
 * Holds one mark point row, made of a database id, the id of the recording it belongs to, a mark
 * sign string and the recording's file name, and makes it Parcelable so it can be passed in a
 * Parcel. writeToParcel and CREATOR must keep the same field order: id, record_id, mark sign, then
 * file name.
 */
package com.ixlalor.soundrecorder.databases;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkPoint implements Parcelable {

    private String fileName;

    /**
     * -1 means no database id has been set; the two- and three-argument constructors leave it at
     * -1.
     */
    private long id = -1;

    private String mark_sigin;

    /**
     * -1 means the point is not linked to a recording; MarkPointDao.queMarkPointByName sets this
     * value explicitly.
     */
    private long record_id = -1;

    public static final Creator<MarkPoint> CREATOR = new Creator<MarkPoint>() {

        @Override
        public MarkPoint createFromParcel(Parcel source) {
            // Reads must follow writeToParcel's order exactly, because swapping two reads of the
            // same type would silently put the id into record_id or the file name into the sign.
            long id = source.readLong();
            long recordid = source.readLong();
            String mark_sign = source.readString();
            String fileName = source.readString();
            return new MarkPoint(fileName, mark_sign, id, recordid);
        }

        @Override
        public MarkPoint[] newArray(int size) {
            return new MarkPoint[size];
        }

    };

    public MarkPoint() {
    }

    public MarkPoint(String fileName, String markSign) {
        this.fileName = fileName;
        mark_sigin = markSign;
    }

    public MarkPoint(String fileName, String markSign, long recordid) {
        this.fileName = fileName;
        mark_sigin = markSign;
        record_id = recordid;
    }

    /**
     * The argument order here (name, sign, id, record id) differs from the parcel order, so
     * CREATOR reorders the values it has read.
     */
    public MarkPoint(String fileName, String markSign, long id, long recordid) {
        this.fileName = fileName;
        mark_sigin = markSign;
        record_id = recordid;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRecord_id() {
        return record_id;
    }

    public void setRecord_id(long record_id) {
        this.record_id = record_id;
    }

    public String getMark_sigin() {
        return mark_sigin;
    }

    public void setMark_sigin(String mark_sigin) {
        this.mark_sigin = mark_sigin;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(record_id);
        dest.writeString(mark_sigin);
        dest.writeString(fileName);
    }

}
