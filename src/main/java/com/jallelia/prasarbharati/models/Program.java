/*
 * Parcelable holder for one programme entry: an episode poster, start and end times as strings, a
 * catch-up flag and a name. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, and the boolean travels as a single byte. CREATOR is what Android uses to
 * rebuild instances from a Parcel.
 */
package com.jallelia.prasarbharati.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Program implements Parcelable {
    private String episodePoster;
    private String startTime;
    private String endTime;
    private boolean isCatchupAvailable;
    private String name;
    public Program(Parcel in) {
        episodePoster = in.readString();
        startTime = in.readString();
        endTime= in.readString();
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
        isCatchupAvailable = in.readByte() != 0;
        name = in.readString();
    }
    public String getEndTime() {
        return endTime;
    }
    public String getEpisodePoster() {
        return episodePoster;
    }
    public String getName() {
        return name;
    }
    public String getStartTime() {
        return startTime;
    }
    public boolean isCatchupAvailable() {
        return isCatchupAvailable;
    }
    public void setCatchupAvailable(boolean catchupAvailable) {
        isCatchupAvailable = catchupAvailable;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public void setEpisodePoster(String episodePoster) {
        this.episodePoster = episodePoster;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }
        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order and types as read by Program(Parcel)
        dest.writeString(episodePoster);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeByte((byte) (isCatchupAvailable ? 1 : 0));
        dest.writeString(name);
    }
    /**
     * Leaves every string null and the flag false, so an instance can be filled in through the
     * setters.
     */
    public Program() {
    }
    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }
}
