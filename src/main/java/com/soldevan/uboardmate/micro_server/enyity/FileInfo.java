package com.soldevan.uboardmate.micro_server.enyity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file offered for download: its path and its size in bytes. Parcelable, so the board screen
 * can hand it to the transfer screen in an intent.
 */
public class FileInfo implements Parcelable {

    private String filePath;
    private long size;

    /**
     * Leaves the path null and the size 0.
     */
    public FileInfo() {
    }

    public FileInfo(String filePath, long size) {
        this.filePath = filePath;
        this.size = size;
    }

    /**
     * Reads in the order writeToParcel writes: the path, then the size.
     */
    protected FileInfo(Parcel in) {
        filePath = in.readString();
        size = in.readLong();
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or the fields are read back wrongly.
        dest.writeString(filePath);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
