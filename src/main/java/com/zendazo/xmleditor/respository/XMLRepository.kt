/*
 * Forwards inserts and deletes to the Dao passed with each call. It keeps no state of its own.
 */
package com.zendazo.xmleditor.respository

import com.zendazo.xmleditor.database.Dao
import com.zendazo.xmleditor.database.XMLEntity

class XMLRepository {

    suspend fun insertXMLFilePath(xmlEntity: XMLEntity, dao: Dao) = dao.insertXMLFile(xmlEntity)

    suspend fun deleteXMLFilePath(xmlEntity: XMLEntity, dao: Dao) = dao.deleteXMLFile(xmlEntity)
}
