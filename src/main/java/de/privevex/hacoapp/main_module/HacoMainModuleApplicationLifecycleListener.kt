/*
 * Builds the Room database and download manager at application start, publishes both through
 * static fields on HacoMainModule, then resumes downloads on an IO coroutine.
 */
package de.privevex.hacoapp.main_module

import android.app.Application
import android.util.Log

import androidx.room.Room

import de.privevex.hacoapp.main_module.data.database.AppDatabase
import de.privevex.hacoapp.main_module.download.DownloadManager

import expo.modules.core.interfaces.ApplicationLifecycleListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HacoMainModuleApplicationLifecycleListener : ApplicationLifecycleListener {
  lateinit var database: AppDatabase
  lateinit var downloadManager: DownloadManager

  override fun onCreate(application: Application?) {
    super.onCreate(application)
    // Without an application there is no context, so both lateinit fields stay unset.
    if (application == null){
      Log.e("HacoMainModule", "Cannot initialize database and download manager")
      return
    }
    // allowMainThreadQueries lets blocking DAO calls such as getByIdSync run on the main thread.
    database = Room.databaseBuilder(
      application.applicationContext,
      AppDatabase::class.java, "hacoapp-database"
    ).allowMainThreadQueries().build()
    downloadManager = DownloadManager(application, database)
    HacoMainModule.database = database
    HacoMainModule.downloadManager = downloadManager
    GlobalScope.launch(Dispatchers.IO) {
      downloadManager.resumeDownloads()
    }
  }


}
