// Stand-in for the cloud SDK: one file to upload or download. cacheUri is where a download landed.
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudIOFile implements Parcelable {
    public static final int TYPE_UPLOAD = 1;
    public static final int TYPE_DOWNLOAD = 2;

    public String module;
    public String zone;
    public String recordId;
    public String cloudId;
    public String filePath;
    public String fileUri;
    public String cacheUri;
    public String md5;
    public long fileSize;
    public int type;
    public int priority;

    public CloudIOFile() {
    }

    protected CloudIOFile(Parcel in) {
        module = in.readString();
        zone = in.readString();
        recordId = in.readString();
        cloudId = in.readString();
        filePath = in.readString();
        fileUri = in.readString();
        cacheUri = in.readString();
        md5 = in.readString();
        fileSize = in.readLong();
        type = in.readInt();
        priority = in.readInt();
    }

    public static CloudIOFile createUploadFile(String module, String zone, String recordId, String filePath, String md5) {
        CloudIOFile file = new CloudIOFile();
        file.type = TYPE_UPLOAD;
        file.module = module;
        file.zone = zone;
        file.recordId = recordId;
        file.filePath = filePath;
        file.md5 = md5;
        return file;
    }

    public static CloudIOFile createDownloadFile(String module, String zone, String recordId, String cloudId, String filePath, String md5) {
        CloudIOFile file = new CloudIOFile();
        file.type = TYPE_DOWNLOAD;
        file.module = module;
        file.zone = zone;
        file.recordId = recordId;
        file.cloudId = cloudId;
        file.filePath = filePath;
        file.md5 = md5;
        return file;
    }

    public String getCloudId() { return cloudId; }
    public String getFilePath() { return filePath; }
    public String getCacheUri() { return cacheUri; }
    public String getMd5() { return md5; }
    public String getModule() { return module; }
    public String getZone() { return zone; }
    public int getType() { return type; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeString(zone);
        dest.writeString(recordId);
        dest.writeString(cloudId);
        dest.writeString(filePath);
        dest.writeString(fileUri);
        dest.writeString(cacheUri);
        dest.writeString(md5);
        dest.writeLong(fileSize);
        dest.writeInt(type);
        dest.writeInt(priority);
    }

    public static final Creator<CloudIOFile> CREATOR = new Creator<CloudIOFile>() {
        @Override
        public CloudIOFile createFromParcel(Parcel in) { return new CloudIOFile(in); }

        @Override
        public CloudIOFile[] newArray(int size) { return new CloudIOFile[size]; }
    };

    @Override
    public String toString() {
        return "CloudIOFile{module=" + module + ", zone=" + zone + ", recordId=" + recordId + ", cloudId=" + cloudId
                + ", type=" + type + ", cacheUri=" + cacheUri + "}";
    }
}
