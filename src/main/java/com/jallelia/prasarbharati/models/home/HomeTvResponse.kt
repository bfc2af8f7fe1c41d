/*
 * Wraps the list Gson reads from the HomeTvResponse JSON key.
 */
package com.jallelia.prasarbharati.models.home

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class HomeTvResponse(

	@field:SerializedName("HomeTvResponse")
	val homeTvResponse: List<HomeTvResponseItem?>? = null
) : Parcelable
