/*
 * Shows the home screen as a vertical list of rows, each with a title, a horizontal strip of
 * content and a footer that opens live TV. setItems swaps the whole list and redraws it.
 * onBindViewHolder passes each row's non-null content and the row itself to its view holder, which
 * feeds its own HorizontalAdapter. Rows whose type marks them as ads lose the footer; the other
 * rows start LiveTvActivity with that row's content list.
 */
package com.jallelia.prasarbharati.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActionListBinding
import com.jallelia.prasarbharati.LiveTvActivity
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.models.home.HomeTvResponseItem

class HomeTvAdapter(
    private val navController: NavController,
    private val context: Context,
) : RecyclerView.Adapter<HomeTvAdapter.HomeTvViewHolder>() {

    /**
     * Only setItems replaces this list; it starts empty, so getItemCount is 0 before the first
     * load.
     */
    private var items: List<HomeTvResponseItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTvViewHolder {
        val binding = ActionListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return HomeTvViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeTvViewHolder, position: Int) {
        val item = items[position]
        // filterNotNull drops null entries, so the strip never receives a null ContentItem, while
        // a null content list stays null.
        holder.bind(item?.content?.filterNotNull(), item)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(newItems: List<HomeTvResponseItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    inner class HomeTvViewHolder(
        private val binding: ActionListBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Created once per view holder and kept across rebinds; bind only pushes new data into it.
         */
        private val horizontalAdapter = HorizontalAdapter(context)

        init {
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.adapter = horizontalAdapter
        }

        fun bind(items: List<ContentItem>?, item: HomeTvResponseItem?) {
            binding.subtitleView.text = item?.name
            if (items != null) {
                horizontalAdapter.updateItems(items,item)
            }

            // Handle footer click navigation
            item?.type?.let {
                // This is a substring test: any type containing "ad", such as "ad_banner", hides
                // the footer, and the return skips setting the click listener.
                if (it.contains("ad")) {
                    binding.footerLayout.visibility = View.GONE
                    return
                }
            }
            // A reused row view may have had its footer hidden by an ad row.
            binding.footerLayout.visibility = View.VISIBLE
            binding.footerLayout.setOnClickListener { openLiveTv(items,it) }
        }
        fun openLiveTv(items: List<ContentItem>?, view: View){

            val intent = Intent(context, LiveTvActivity::class.java).apply {
                putParcelableArrayListExtra("content_items", ArrayList(items))
            }
            context.startActivity(intent)
        }
    }

}
