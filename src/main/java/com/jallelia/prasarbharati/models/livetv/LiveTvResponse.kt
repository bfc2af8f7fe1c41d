/*
 * Holds the Gson-mapped list of live TV entries stored under the JSON key "LiveTvResponse", and
 * converts it to and from an Android Parcel. writeToParcel writes a list flag, the item count, and
 * then a flag for each item followed by that item's own fields. CREATOR reads the same sequence in
 * the same order, so the writer and the reader must change together.
 */
package com.jallelia.prasarbharati.models.livetv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LiveTvResponse(
    @SerializedName("LiveTvResponse")
    val liveTvResponse: List<LiveTvResponseItem?>? = null
) : Parcelable {

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val items = liveTvResponse
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count comes before the items so the reader knows how many flag-and-item pairs
            // follow. For example, the list [a, null] is written as 1, 2, 1, a's fields, 0.
            parcel.writeInt(items.size)
            for (item in items) {
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    item.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveTvResponse> {
        override fun createFromParcel(parcel: Parcel): LiveTvResponse {
            var list: ArrayList<LiveTvResponseItem?>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                list = ArrayList(size)
                for (i in 0 until size) {
                    // The item's fields are read straight from this same parcel, right after its
                    // flag.
                    list.add(if (parcel.readInt() == 0) null else LiveTvResponseItem.createFromParcel(parcel))
                }
            }
            return LiveTvResponse(list)
        }

        override fun newArray(size: Int): Array<LiveTvResponse?> {
            return arrayOfNulls(size)
        }
    }
}
