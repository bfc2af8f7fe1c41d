package com.jallelia.prasarbharati.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.livetv.data.LiveTvDao
import app.livetv.data.RadioDao
import com.jallelia.prasarbharati.models.home.ContentItem
import com.jallelia.prasarbharati.models.radio.RadioResponseItem

/**
 * Adding or changing an entity requires raising the version, because Room checks the stored schema
 * against it.
 */
@Database(
    entities = [ContentItem::class, RadioResponseItem::class],
    version = 2, exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    // these return instances of the DAOs
    // we can use these instances to access methods defined with in the dao
    // and perform database operations
    abstract fun getLiveTvDao(): LiveTvDao
    abstract fun getRadioDao(): RadioDao

    companion object {
        // usually only one instance of database is sufficient to be used
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The builder gets the application context, so the shared database never keeps an Activity
         * alive.
         */
        fun getDatabase(context: Context): AppDatabase {

            // if we already have database instance, then simply return the instance
            // singleton pattern
            if (instance == null) {
                // synchronized blocks allow only one thread of execution
                // at a time to enter into piece of code
                synchronized(this) {

                    // we will use the context to re-build our room database
                    val applicationContext = context.applicationContext

                    // create new instance of the room database, unless a thread that held the
                    // lock before this one already did
                    if (instance == null) instance =
                        Room.databaseBuilder(
                            applicationContext,
                            AppDatabase::class.java,
                            "app_database"
                        )
                            .fallbackToDestructiveMigration()
                            .build()
                }
            }
            // The cast is needed because a mutable property cannot be smart-cast after the null
            // check.
            return instance as AppDatabase
        }
    }
}
