/*
 * One saved file record, keyed by path so each path is stored once.
 */
package com.zendazo.xmleditor.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class XMLEntity(
    val title: String,
    @PrimaryKey val path: String,
    val lastModified: String,
    val fileSize: String
)
