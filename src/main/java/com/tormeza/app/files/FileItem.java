/*
 * A file entry made of a path, a name and a modification date. It can be written to a Parcel and
 * rebuilt from one, so it can be passed between Android components.
 */
package com.tormeza.app.files;

import android.os.Parcel;
import android.os.Parcelable;

public class FileItem implements Parcelable {
    /**
     * Android uses this to rebuild FileItem objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
    private String path;
    private String name;
    private Long dateModified;

    /**
     * Fields are read in the same order writeToParcel writes them: date, then path, then name.
     * Changing the order in one method requires the same change in the other.
     */
    public FileItem(Parcel in) {
        this.dateModified = in.readLong();
        this.path = in.readString();
        this.name = in.readString();
    }

    public FileItem(String path, String name, Long dateModified) {
        this.path = path;
        this.name = name;
        this.dateModified = dateModified;
    }

    public String getPath() {
        return path;
    }

    public void setDateModified(Long dateModified) {
        this.dateModified = dateModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getDateModified() {

        return dateModified;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes the Long, so dateModified must be non-null when the item is parcelled.
        dest.writeLong(this.dateModified);
        dest.writeString(this.path);
        dest.writeString(this.name);
    }
}
