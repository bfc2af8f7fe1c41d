/*
 * Holds one content entry that Gson fills from JSON keys such as Title and Link, that Room stores
 * as a table row, and that can travel in a Parcel; equality ignores every field but id, title and
 * link.
 */
package com.jallelia.prasarbharati.models.home

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContentItem(

	val id: Int = 0,

	@field:SerializedName("Origin")
	val origin: String? = null,

	@field:SerializedName("Cookie")
	val cookie: String? = null,

	@field:SerializedName("Category")
	val category: String? = null,

	@field:SerializedName("Title")
	val title: String? = null,

	@field:SerializedName("Drm_License_url")
	val drmLicenseUrl: String? = null,

	@field:SerializedName("Channel_Id")
	val channelId: Int? = null,

	@field:SerializedName("Source")
	val source: String? = null,

	@field:SerializedName("User_Agent")
	val userAgent: String? = null,

	@field:SerializedName("Drm_Scheme")
	val drmScheme: String? = null,

	@field:SerializedName("Language")
	val language: String? = null,

	@field:SerializedName("Referrer")
	val referrer: String? = null,

	@field:SerializedName("Icon")
	val icon: String? = null,

	@field:SerializedName("Link")
	val link: String? = null
) : Parcelable {
	// Items are considered equal when id, title and link match
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ContentItem) return false
		return id == other.id && title == other.title && link == other.link
	}

	override fun hashCode(): Int {
		// Hashes the same three fields equals compares, so equal items give equal hashes; a null
		// title or link adds 0, so id 1 with both null gives 31.
		var result = id.hashCode() * 31
		result += (title?.hashCode() ?: 0) * 31
		result += link?.hashCode() ?: 0
		return result
	}
}
