/*
 * Displays FileModel rows in a RecyclerView through ListAdapter, so updates are diffed instead of
 * redrawn wholesale. swapData submits a fresh copy of the list. FileModelDC counts two rows as the
 * same item when their titles match and as unchanged when they are equal. Each FilesHolder shows
 * the title with a folder or blank icon and passes taps to the single listener set by
 * attachClickListener.
 */
package zennetro.mhtreader.filesview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import zennetro.mhtreader.R
import zennetro.mhtreader.databinding.FileRecyclerItemBinding
import zennetro.mhtreader.other.FileModel

class FilesAdapter : ListAdapter<FileModel, FilesAdapter.FilesHolder>(FileModelDC()) {

    /**
     * Only one listener is held, and attaching again replaces it. Until one is attached, taps are
     * ignored.
     */
    private var clickListener: ((FileModel) -> Unit)? = null

    fun attachClickListener(clickListener: (FileModel) -> Unit) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilesHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.file_recycler_item, parent, false)
        return FilesHolder(itemView)
    }

    override fun onBindViewHolder(holder: FilesHolder, position: Int) {
        val model = getItem(position)
        holder.bind(model)
    }

    fun swapData(data: List<FileModel>) {
        // Copying gives ListAdapter a new list instance, because submitting the same instance
        // again is ignored even if its contents changed.
        submitList(data.toMutableList())
    }

    private class FileModelDC : DiffUtil.ItemCallback<FileModel>() {
        override fun areItemsTheSame(oldItem: FileModel, newItem: FileModel): Boolean {
            // Identity is the title alone, so rows with equal titles in the old and new lists are
            // matched as one item.
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: FileModel, newItem: FileModel): Boolean {
            return oldItem == newItem
        }
    }

    inner class FilesHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val binding = FileRecyclerItemBinding.bind(itemView)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * getItem reads the adapter's current list at tap time, so the listener gets the row now
         * at that position.
         */
        override fun onClick(v: View?) {
            // adapterPosition is -1 (NO_POSITION) after the item is removed, and the tap is then
            // ignored.
            if (adapterPosition != RecyclerView.NO_POSITION) clickListener?.let { it(getItem(adapterPosition)) }
        }

        fun bind(item: FileModel) {
            binding.itemText.text = item.title
            // Only directory versus non-directory is shown, so the "..." back row also gets the
            // folder icon.
            if (item.isDirectory) {
                binding.itemIcon.setImageResource(R.drawable.ic_folder)
            } else {
                  binding.itemIcon.setImageResource(R.drawable.ic_blank)
            }
        }
    }
}
