/*
 * Shows title and path entries in a RecyclerView and passes taps and long presses to callbacks
 * that the owner sets. swapData replaces the whole list and redraws every row. Each view holder
 * fills its two text views and attaches both listeners again on every bind, so recycled rows
 * always report the item they currently show.
 */
package zennetro.mhtreader.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import zennetro.mhtreader.R
import zennetro.mhtreader.databinding.FragmentMainItemBinding

class MainAdapter : RecyclerView.Adapter<MainAdapter.MainRecyclerVH>() {

    /**
     * Starts empty, so getItemCount returns 0 until swapData is called.
     */
    private var data : MutableList<CacheFileModel> = mutableListOf()

    inner class MainRecyclerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = FragmentMainItemBinding.bind(itemView)

        fun bind(item: CacheFileModel) {
            with(binding) {
                mainItemTitle.text = item.title
                mainItemPath.text = item.path

                root.setOnClickListener { onItemClick?.invoke(item) }
                root.setOnLongClickListener {
                    // Returning true marks the long press as consumed, so the click listener does
                    // not also fire for it.
                    onLongClick?.invoke(root, item)
                    true
                }
            }
        }
    }

    var onItemClick: ((CacheFileModel) -> Unit)? = null

    var onLongClick: ((View, CacheFileModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainRecyclerVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_main_item, parent, false)
        return MainRecyclerVH(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MainRecyclerVH, position: Int) {
        holder.bind(data[position])
    }

    fun swapData(data: MutableList<CacheFileModel>) {
        // Holds the caller's list itself, not a copy, so later changes to it appear only after
        // another notify.
        this.data = data
        notifyDataSetChanged()
    }
}
