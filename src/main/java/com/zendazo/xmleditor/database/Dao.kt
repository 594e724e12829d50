/*
 * Room data access for saved XML file records: insert, delete, and an observable list of every
 * row.
 */
package com.zendazo.xmleditor.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface Dao {

    /**
     * REPLACE means inserting a record whose path already exists overwrites that stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertXMLFile(xmlEntity: XMLEntity)

    @Delete
    suspend fun deleteXMLFile(filePathEntity: XMLEntity)

    @Query("SELECT * FROM XMLEntity")
    fun getAllXMLFiles(): LiveData<List<XMLEntity>>

}
