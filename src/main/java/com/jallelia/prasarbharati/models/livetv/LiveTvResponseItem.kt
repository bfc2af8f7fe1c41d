/*
 * Maps one channel entry from JSON keys such as "Title", "Source" and "Drm_License_url" into
 * nullable fields, and converts it to and from a Parcel. The parcel stores no field names, so
 * createFromParcel must read values in exactly the order writeToParcel writes them: five strings,
 * then the channel id slot, then seven strings. If the order changes on only one side, every later
 * value shifts into the wrong property.
 */
package com.jallelia.prasarbharati.models.livetv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LiveTvResponseItem(
    @SerializedName("Origin")
    val origin: String? = null,
    @SerializedName("Cookie")
    val cookie: String? = null,
    @SerializedName("Category")
    val category: String? = null,
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Drm_License_url")
    val drmLicenseUrl: String? = null,
    @SerializedName("Channel_Id")
    val channelId: Int? = null,
    @SerializedName("Source")
    val source: String? = null,
    @SerializedName("User_Agent")
    val userAgent: String? = null,
    @SerializedName("Drm_Scheme")
    val drmScheme: String? = null,
    @SerializedName("Language")
    val language: String? = null,
    @SerializedName("Referrer")
    val referrer: String? = null,
    @SerializedName("Icon")
    val icon: String? = null,
    @SerializedName("Link")
    val link: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(origin)
        parcel.writeString(cookie)
        parcel.writeString(category)
        parcel.writeString(title)
        parcel.writeString(drmLicenseUrl)
        // Presence flag followed by the value; a null channel id writes only the flag
        val id = channelId
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(source)
        parcel.writeString(userAgent)
        parcel.writeString(drmScheme)
        parcel.writeString(language)
        parcel.writeString(referrer)
        parcel.writeString(icon)
        parcel.writeString(link)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveTvResponseItem> {
        /**
         * The arguments are positional in constructor order, which matches the write order, and
         * readString returns null wherever writeString wrote null.
         */
        override fun createFromParcel(parcel: Parcel): LiveTvResponseItem {
            return LiveTvResponseItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveTvResponseItem?> {
            return arrayOfNulls(size)
        }
    }
}
