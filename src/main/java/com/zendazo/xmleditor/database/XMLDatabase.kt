/*
 * Keeps one process-wide Room database of XMLEntity rows and hands out its Dao; callers get it
 * through XMLDatabase(context).
 */
package com.zendazo.xmleditor.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [XMLEntity::class], version = 2, exportSchema = false)
abstract class XMLDatabase : RoomDatabase() {
    abstract fun xmlDao(): Dao

    companion object {
        private var instance: XMLDatabase? = null

        private val lock = Any()

        /**
         * The outer check skips locking once built; the inner check stops two threads that both
         * saw null from building twice.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(lock) {
            instance ?: createDatabase(
                context
            ).also { instance = it }
        }

        private fun createDatabase(context: Context): XMLDatabase {
            // Uses the application context so the stored instance holds no Activity; schema
            // version changes drop and recreate tables, losing saved rows.
            return Room.databaseBuilder(
                context.applicationContext,
                XMLDatabase::class.java,
                "XMLFilePathDb"
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
