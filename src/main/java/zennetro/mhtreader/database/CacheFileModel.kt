/*
 * Room table row keyed by path; time defaults to the current epoch milliseconds when the object is
 * built.
 */
package zennetro.mhtreader.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CacheFileModel(@PrimaryKey var path: String, @ColumnInfo(name = "title") var title: String, @ColumnInfo(name="time") var time: Long = System.currentTimeMillis())
