/*
 * Lets a ViewModelProvider create an XMLViewerModel with the repository and Application held by
 * this factory.
 */
package com.zendazo.xmleditor.viewModel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendazo.xmleditor.respository.XMLRepository

class XMLViewerModelFactory(val xmlRepository: XMLRepository, val application: Application) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
         // modelClass is ignored; every request yields an XMLViewerModel.
         return XMLViewerModel(xmlRepository, application) as T
    }
}
