/*
 * Holds one radio entry parsed by Gson and parcelled through Parcelize, with equality and hashing
 * limited to id, name and link.
 */
package com.jallelia.prasarbharati.models.radio

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class RadioResponseItem(
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("link")
    val link: String? = null
) : Parcelable {

    // The icon takes no part in equality
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is RadioResponseItem -> this.id == other.id &&
                    this.name == other.name &&
                    this.link == other.link
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Sums id*31, name hash*31 and link hash, with nulls counting as 0; id 2 with both null
        // hashes to 62, the same as items that differ only by icon.
        var result = id * 31
        result += (name?.hashCode() ?: 0) * 31
        result += link?.hashCode() ?: 0

        return result
    }
}
