/*
 * Exposes native Android features to JavaScript through an Expo module: a demo constant, event,
 * function and view, plus download and geocoding calls. The download functions share two companion
 * fields that start as null and are never assigned in this class. While the database is null,
 * downloadGetAllAsync returns an empty list; while the manager is null, the add and delete calls
 * return false and do nothing. Geocoding builds a Geocoder on each call and settles the passed-in
 * Promise from an RxJava subscription.
 */
package de.privevex.hacoapp.main_module

import android.location.Geocoder
import de.privevex.hacoapp.main_module.data.database.AppDatabase
import de.privevex.hacoapp.main_module.data.resolveAsync
import de.privevex.hacoapp.main_module.download.DownloadManager
import de.privevex.hacoapp.main_module.download.DownloadVideoFile
import de.privevex.hacoapp.main_module.types.DownloadVideoItemRecord
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class HacoMainModule : Module() {
    companion object {
        /**
         * Read by downloadGetAllAsync; while null, the call yields an empty list.
         */
        var database: AppDatabase? = null
        /**
         * Checked by the add and delete calls; while null, both return false.
         */
        var downloadManager: DownloadManager? = null
    }

    override fun definition() =
        ModuleDefinition {
            Name("HacoMainModule")

            // Defines constant property on the module.
            Constants("PI" to Math.PI)

            // Defines event names that the module can send to JavaScript.
            Events("onChange")

            // Defines a JavaScript function that always returns a String.
            Function("hello") {
                "Hello world! 👋"
            }

            // Defines a JavaScript function that always returns a Promise.
            AsyncFunction("setValueAsync") { value: String ->
                // Send an event to JavaScript.
                sendEvent("onChange", mapOf(
                    "value" to value
                ))
            }

            // Enables the module to be used as a native view.
            View(HacoMainModuleView::class) {
                UseCSSProps()
                // Defines a setter for the `name` prop.
                Prop("name") { view: HacoMainModuleView, prop: String ->
                    println(prop)
                }
            }

            Events("onDownloadStateChange")
            // The single String argument is accepted but not used.
            AsyncFunction("downloadGetAllAsync").Coroutine { _: String ->
                val videos = mutableListOf<DownloadVideoItemRecord>()
                // A null database or DAO makes this null, so the forEach is skipped and the list
                // stays empty.
                val dbVideos = database?.videoDownloadDao()?.getAll()
                dbVideos?.forEach {
                    // Rows marked deleted are skipped, so every returned record carries deleted =
                    // false.
                    if (!it.deleted) {
                        val videoRecord = DownloadVideoItemRecord()
                        videoRecord.id = it.id
                        videoRecord.title = it.title
                        videoRecord.thumbnailUrl = it.thumbnailUrl
                        videoRecord.size = it.size
                        videoRecord.loadedSize = it.loadedSize
                        videoRecord.deleted = it.deleted
                        // The context is looked up again for each row. When it is null, filePath
                        // keeps the record's default, but the record is still returned.
                        val context = this@HacoMainModule.appContext.reactContext?.applicationContext
                        if (context != null) {
                            videoRecord.filePath = DownloadVideoFile(context, it).path
                        }
                        videos.add(videoRecord)
                    }
                }
                videos
            }
            AsyncFunction("downloadAddVideoAsync").Coroutine { videoID: String,title: String,thumbnailUrl: String ->
                if (downloadManager != null) {
                    downloadManager?.addVideo(videoID, title, thumbnailUrl)
                    return@Coroutine true
                } else {
                    return@Coroutine false
                }
            }
            AsyncFunction("downloadDeleteVideoAsync").Coroutine { videoID: String ->
                if (downloadManager != null) {
                    downloadManager?.deleteVideo(videoID)
                    return@Coroutine true
                } else {
                    return@Coroutine false
                }
            }

            // Taking a Promise parameter lets the body return before geocoding ends. The promise
            // is settled later, from the callback below.
            AsyncFunction("geocodeResolveAsync") { latitude: Double, longitude: Double, promise: Promise ->
                val context = appContext.reactContext
                if (context == null) {
                    // Rejects with code context_null and no message or cause, so JavaScript should
                    // check the code.
                    promise.reject("context_null", null, null)
                }
                else {
                    val geocoder = Geocoder(context)
                    // The lookup runs on the io scheduler, and the address reaches the main thread
                    // before the promise is resolved.
                    geocoder.resolveAsync(latitude, longitude)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { address -> promise.resolve(address) }
                }
            }
        }
}
