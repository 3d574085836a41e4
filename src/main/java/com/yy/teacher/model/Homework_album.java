/*
 * Carries one homework image record and implements Parcelable so a list of them can be put in an
 * Intent. WorkFragment fills instances through the no-arg constructor and setters, and the
 * receiving side rebuilds them through CREATOR. writeToParcel and the Parcel constructor must
 * handle the four strings in the same order.
 */
package com.yy.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:作业相册
 */
public class Homework_album  implements Parcelable  {

    private String homework_id;
    private String id;
    private String original_path;
    private String thumb_path;


    /**
     * Reads in the exact order writeToParcel writes: homework_id, id, original_path, thumb_path.
     * Changing one side without the other would shift values into the wrong fields.
     */
    protected Homework_album(Parcel in) {
        homework_id = in.readString();
        id = in.readString();
        original_path = in.readString();
        thumb_path = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to unmarshal single instances and the arrays behind
     * parcelable lists.
     */
    public static final Creator<Homework_album> CREATOR = new Creator<Homework_album>() {
        @Override
        public Homework_album createFromParcel(Parcel in) {
            return new Homework_album(in);
        }

        @Override
        public Homework_album[] newArray(int size) {
            return new Homework_album[size];
        }
    };

    /**
     * Leaves every field null; the JSON parser then sets them one by one.
     */
    public Homework_album() {

    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginal_path() {
        return original_path;
    }

    public void setOriginal_path(String original_path) {
        this.original_path = original_path;
    }

    public String getThumb_path() {
        return thumb_path;
    }

    public void setThumb_path(String thumb_path) {
        this.thumb_path = thumb_path;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(homework_id);
        parcel.writeString(id);
        parcel.writeString(original_path);
        parcel.writeString(thumb_path);

    }
}
