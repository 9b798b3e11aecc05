/*
 * Holds one content item and carries it between screens as a Parcelable. writeToParcel writes the
 * six strings and the icon id in a fixed order, and the Parcel constructor reads them back through
 * the main constructor in that same order. Values are matched by position, not by name, so adding,
 * removing or reordering a field means changing both sides together. The same seven fields make up
 * one row of the favourites table.
 */
package com.calravan.gravity.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One content item: its page, and for an audio item its MP3, icon and image.
 */
public class ContentEntity implements Parcelable {

    private String name, path, category, type, pathMp3, contentImage;
    private int resIcon;

    public ContentEntity(String name, String path, String category, String type,
                         String pathMp3, int resIcon, String contentImage) {
        this.name = name;
        this.path = path;
        this.category = category;
        this.type = type;
        this.pathMp3 = pathMp3;
        this.resIcon = resIcon;
        this.contentImage = contentImage;
    }

    /**
     * Java evaluates arguments left to right, so the reads come out as name, path, category, type,
     * MP3 path, icon id and image. This matches the order in writeToParcel.
     */
    protected ContentEntity(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readInt(), in.readString());
    }

    /**
     * Parcel and Intent extras use this to rebuild items, including each element of a list passed
     * with putParcelableArrayListExtra.
     */
    public static final Creator<ContentEntity> CREATOR = new Creator<ContentEntity>() {
        @Override
        public ContentEntity createFromParcel(Parcel in) {
            return new ContentEntity(in);
        }

        @Override
        public ContentEntity[] newArray(int size) {
            return new ContentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(category);
        dest.writeString(type);
        dest.writeString(pathMp3);
        dest.writeInt(resIcon);
        dest.writeString(contentImage);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getPathMp3() {
        return pathMp3;
    }

    public int getResIcon() {
        return resIcon;
    }

    public String getContentImange() {
        return contentImage;
    }
}
