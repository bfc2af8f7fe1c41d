/*
 * Writes and reads a nullable list of nullable radio items to and from an Android Parcel by hand.
 * writeToParcel emits a flag, then the size and a flag before each item, and
 * CREATOR.createFromParcel reads the same sequence back in the same order, so any change to one
 * side must be mirrored in the other.
 */
package com.jallelia.prasarbharati.models.radio

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.parcelableCreator

data class RadioResponse(
    val radioResponse: List<RadioResponseItem?>? = null
) : Parcelable {
    // A presence flag precedes the list and each of its items
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val items = radioResponse
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count tells the reader how many flag-and-item entries follow.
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

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RadioResponse> = object : Parcelable.Creator<RadioResponse> {
            override fun createFromParcel(parcel: Parcel): RadioResponse {
                var list: ArrayList<RadioResponseItem?>? = null
                // For example, ints 1, 2, 0, 1 followed by one item's data give a two-entry list
                // whose first entry is null.
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    list = ArrayList(size)
                    repeat(size) {
                        list.add(
                            if (parcel.readInt() == 0) null
                            else parcelableCreator<RadioResponseItem>().createFromParcel(parcel)
                        )
                    }
                }
                return RadioResponse(list)
            }

            override fun newArray(size: Int): Array<RadioResponse?> {
                return arrayOfNulls(size)
            }

        }
    }
}
