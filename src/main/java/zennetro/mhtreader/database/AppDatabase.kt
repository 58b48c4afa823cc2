/*
 * Room database with one CacheFileModel table at schema version 1, reached through cachedFilesDao.
 */
package zennetro.mhtreader.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [CacheFileModel::class], version = 1)
abstract class AppDatabase : RoomDatabase(){

    abstract fun cachedFilesDao(): FileCacheDao
}
