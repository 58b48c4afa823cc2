/*
 * Room access to the cache table: a LiveData list of all rows that updates when the table changes,
 * plus single-row insert and delete, where delete matches rows by path.
 */
package zennetro.mhtreader.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FileCacheDao{

        @Query("select * from cachefilemodel")
        fun getAllCachedFiles(): LiveData<List<CacheFileModel>>

        /**
         * With the default abort conflict strategy, inserting a path that is already stored throws
         * instead of replacing the row.
         */
        @Insert
        fun insert(model: CacheFileModel)

        @Delete
        fun delete(model: CacheFileModel)
}
