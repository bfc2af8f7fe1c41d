/*
 * Holds one embedded picture read from a binary metadata block and hands its bytes to a media
 * metadata builder as artwork. parse reads the fields in a fixed order: picture type, a
 * length-prefixed ASCII MIME type, a length-prefixed description, width, height, color depth,
 * color count, then a length-prefixed byte block. writeToParcel and the Parcel constructor must
 * keep one shared field order, since CREATOR rebuilds each frame through that constructor.
 */
package app.metadata.picture;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;

import com.google.common.base.Charsets;

import java.util.Arrays;

/**
 * Immutable picture entry built either from a ParsableByteArray or from a Parcel. Equality covers
 * all eight fields, and the picture bytes are compared by content, not by reference.
 */
public final class PictureFrame implements Metadata.Entry, Parcelable {
    /**
     * Used by Android to rebuild a frame from a Parcel; each entry of newArray starts as null.
     */
    public static final Parcelable.Creator<PictureFrame> CREATOR = new Parcelable.Creator<PictureFrame>() {
        @Override
        public PictureFrame createFromParcel(Parcel parcel) {
            return new PictureFrame(parcel);
        }

        @Override
        public PictureFrame[] newArray(int size) {
            return new PictureFrame[size];
        }
    };

    public final int colorCount;
    public final int colorDepth;
    public final String description;
    public final int height;
    public final String mimeType;
    public final byte[] pictureData;
    public final int pictureType;
    public final int width;

    public PictureFrame(int pictureType, String mimeType, String description, int width, int height, int colorDepth, int colorCount, byte[] pictureData) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.colorCount = colorCount;
        this.pictureData = pictureData;
    }

    /**
     * Each length is read as an int just before its field, so mimeType takes readInt() bytes
     * decoded as US-ASCII, while description uses the reader's default charset.
     */
    public static PictureFrame parse(ParsableByteArray byteReader) {
        int pictureType = byteReader.readInt();
        String mimeType = byteReader.readString(byteReader.readInt(), Charsets.US_ASCII);
        String description = byteReader.readString(byteReader.readInt());
        int width = byteReader.readInt();
        int height = byteReader.readInt();
        int colorDepth = byteReader.readInt();
        int colorCount = byteReader.readInt();
        // A negative length makes the array allocation throw, and a length past the remaining
        // bytes makes readBytes fail, so a short or damaged block produces no frame.
        int length = byteReader.readInt();
        byte[] pictureData = new byte[length];
        byteReader.readBytes(pictureData, 0, length);
        return new PictureFrame(pictureType, mimeType, description, width, height, colorDepth, colorCount, pictureData);
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder builder) {
        // The picture type goes along with the bytes so the builder can decide whether this
        // picture becomes the artwork.
        builder.maybeSetArtworkData(this.pictureData, this.pictureType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class match rather than instanceof, so only another PictureFrame can
        // compare equal.
        if (obj == null || PictureFrame.class != obj.getClass()) {
            return false;
        }
        PictureFrame pictureFrame = (PictureFrame) obj;
        // mimeType.equals and description.equals need both fields to be non-null.
        return this.pictureType == pictureFrame.pictureType && this.mimeType.equals(pictureFrame.mimeType) && this.description.equals(pictureFrame.description) && this.width == pictureFrame.width && this.height == pictureFrame.height && this.colorDepth == pictureFrame.colorDepth && this.colorCount == pictureFrame.colorCount && Arrays.equals(this.pictureData, pictureFrame.pictureData);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, starting from 527 (17 × 31), with the
        // bytes hashed by content so equal frames give equal hashes.
        return ((((((((((((((527 + this.pictureType) * 31) + this.mimeType.hashCode()) * 31) + this.description.hashCode()) * 31) + this.width) * 31) + this.height) * 31) + this.colorDepth) * 31) + this.colorCount) * 31) + Arrays.hashCode(this.pictureData);
    }

    @Override
    public String toString() {
        String mime = this.mimeType;
        String text = this.description;
        // The capacity is only a starting size; the builder grows if the text runs longer.
        StringBuilder sb = new StringBuilder(mime.length() + 57 + text.length());
        sb.append("Picture: mimeType=");
        sb.append(mime);
        sb.append(", description=");
        sb.append(text);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.pictureType);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.description);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.colorDepth);
        parcel.writeInt(this.colorCount);
        parcel.writeByteArray(this.pictureData);
    }

    public PictureFrame(Parcel parcel) {
        this.pictureType = parcel.readInt();
        // A missing string or byte array throws here, so a rebuilt frame never holds null in these
        // fields.
        this.mimeType = Assertions.checkNotNull(parcel.readString());
        this.description = Assertions.checkNotNull(parcel.readString());
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.colorDepth = parcel.readInt();
        this.colorCount = parcel.readInt();
        this.pictureData = Assertions.checkNotNull(parcel.createByteArray());
    }
}
