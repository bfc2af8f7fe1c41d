/*
 * Wraps the Glide calls that load a URL's image into an ImageView, with a placeholder shown while
 * loading. Instance members forward to the companion, so the drawable IDs and shared
 * RequestOptions exist once. load applies caller options, while loadImage adds an error drawable
 * instead.
 */
package common

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jallelia.prasarbharati.R

/** Card images loaded with Glide; implementers use its members unqualified, others through the companion. */
interface ImageLoading {
    val PLACEHOLDER: Int get() = R.drawable.placeholder
    val SLIDER_PLACEHOLDER: Int get() = R.drawable.slider_placeholder
    /**
     * This is a getter, not a stored value, so each read returns the same companion instance.
     */
    val REQUEST_OPTIONS: RequestOptions get() = Companion.REQUEST_OPTIONS
    val placeholder: Int get() = Companion.placeholder
    val errorImage: Int get() = Companion.errorImage

    fun load(url: String?, view: ImageView, placeholder: Int, options: RequestOptions) {
        Glide.with(view).load(url).placeholder(placeholder).apply(options).into(view)
    }

    fun loadImage(url: String?, view: ImageView, placeholder: Int, errorImage: Int) =
        Companion.loadImage(url, view, placeholder, errorImage)

    companion object {
        val placeholder = R.drawable.placeholder
        val errorImage = R.drawable.error_image
        // DiskCacheStrategy.ALL lets Glide cache both the fetched data and the decoded image on
        // disk.
        val REQUEST_OPTIONS: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

        fun loadImage(url: String?, view: ImageView, placeholder: Int, errorImage: Int) {
            Glide.with(view).load(url).placeholder(placeholder).error(errorImage).into(view)
        }
    }
}
