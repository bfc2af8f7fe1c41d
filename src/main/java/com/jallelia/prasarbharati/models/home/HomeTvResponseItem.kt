/*
 * Describes one entry of that list, holding its name, type, see_all value and nullable list of
 * ContentItem entries, all read by Gson.
 */
package com.jallelia.prasarbharati.models.home

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class HomeTvResponseItem(

	@field:SerializedName("see_all")
	val seeAll: String? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("type")
	val type: String? = null,

	@field:SerializedName("content")
	val content: List<ContentItem?>? = null
) : Parcelable
