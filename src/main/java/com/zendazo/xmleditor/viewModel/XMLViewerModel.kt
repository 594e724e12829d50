package com.zendazo.xmleditor.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.zendazo.xmleditor.database.Dao
import com.zendazo.xmleditor.database.XMLDatabase
import com.zendazo.xmleditor.database.XMLEntity
import com.zendazo.xmleditor.respository.XMLRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class XMLViewerModel(val xmlRepository: XMLRepository, application: Application) :
    AndroidViewModel(application) {
    private var dao: Dao? = null
    var xmlAllPathLiveData: LiveData<List<XMLEntity>>? = null

    init {
        // dao must be set before the next line reads from it. It is assigned only here, so the
        // later !! can fail only if xmlDao() gave null.
        dao = XMLDatabase(getApplication()).xmlDao()
        xmlAllPathLiveData = dao?.getAllXMLFiles()
    }


    /**
     * Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared. The returned
     * Job lets callers wait for it or cancel it.
     */
    fun deleteXMLFilePath(xmlEntity: XMLEntity): Job =
        viewModelScope.launch {
            xmlRepository.deleteXMLFilePath(xmlEntity, dao!!)
        }

    fun insertXMLFilePath(xmlEntity: XMLEntity): Job =
        viewModelScope.launch {
            xmlRepository.insertXMLFilePath(xmlEntity, dao!!)
        }
}
