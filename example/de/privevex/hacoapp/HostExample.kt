package de.privevex.hacoapp

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.privevex.hacoapp.main_module.HacoMainModule
import de.privevex.hacoapp.main_module.data.web.WebRepositoryImpl
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import io.reactivex.rxjava3.core.Single
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Plays the host's part, React Native's and Expo's, under Robolectric; it is no test. The app
 * starts from its manifest, MainActivity is launched, and HacoMainModule is created as Expo would.
 * Then the calls in -Dcalls run in order, separated by ";", each `name(JSON arguments)`:
 * - a module function, printing what it returns, resolves or rejects, and the events it sends;
 * - `view({"prop": value})`, which creates the module's view and sets its props;
 * - `runWork()`, which lets queued work run, as a phone on Wi-Fi would;
 * - a WebRepository call, printing its response.
 * -Daddresses gives the address lines, separated by "|", that the device's geocoder answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceGeocoder::class])
class HostExample {
  private val app = RuntimeEnvironment.getApplication()
  private val gson: Gson = GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create()

  @Test
  fun run() {
    WorkManagerTestInitHelper.initializeTestWorkManager(
      app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    ShadowDeviceGeocoder.addressLines = System.getProperty("addresses", "").split("|").filter { it.isNotBlank() }
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    println("MainActivity started for component ${activity.reactActivityDelegate.getMainComponentName()}")

    val module = HacoMainModule()
    module.appContext = AppContext(app) { name, body -> println("event $name ${gson.toJson(body)}") }
    val definition = module.definition()
    println("module ${definition.name}, constants ${gson.toJson(definition.constants)}")

    for (call in System.getProperty("calls", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
      val name = call.substringBefore("(").trim()
      val args = gson.fromJson("[" + call.substringAfter("(", "").substringBeforeLast(")") + "]", List::class.java)
      val function = definition.functions[name]
      when {
        name == "view" -> {
          val view = definition.view!!
          val instance = view.viewClass.java.getConstructor(android.content.Context::class.java, AppContext::class.java)
            .newInstance(activity, module.appContext)
          println("view ${instance.javaClass.simpleName} created")
          (args[0] as Map<*, *>).forEach { (prop, value) -> view.props[prop]!!(instance, value) }
        }
        name == "runWork" -> runWork()
        function != null -> callFunction(name, function.argTypes, function.body, args)
        else -> {
          val repository = WebRepositoryImpl()
          val method = repository.javaClass.methods.first { it.name == name }
          val response = (method.invoke(repository, *args.toTypedArray()) as Single<*>).blockingGet()
          println("$name -> ${gson.toJson(response)}")
        }
      }
    }
  }

  private fun callFunction(name: String, types: List<Class<*>>, body: suspend (List<Any?>) -> Any?, args: List<Any?>) {
    var settled = false
    val promise = object : Promise {
      override fun resolve(value: Any?) {
        println("$name -> ${gson.toJson(toJs(value))}")
        settled = true
      }

      override fun reject(code: String, message: String?, cause: Throwable?) {
        println("$name rejected $code ${message ?: ""}")
        settled = true
      }
    }
    val takesPromise = types.lastOrNull() == Promise::class.java
    try {
      val result = runBlocking { body(if (takesPromise) args + promise else args) }
      if (!takesPromise) promise.resolve(result)
    } catch (e: Exception) {
      promise.reject("ERR_FUNCTION", e.toString(), e)
    }
    // A promise may settle later on the main thread.
    val end = System.currentTimeMillis() + 10_000
    while (!settled && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    }
  }

  /** A Record goes to JavaScript as an object of its @Field fields. */
  private fun toJs(value: Any?): Any? = when (value) {
    is Record -> value.javaClass.declaredFields.filter { it.isAnnotationPresent(Field::class.java) }
      .associate { it.isAccessible = true; it.name to it.get(value) }
    is List<*> -> value.map { toJs(it) }
    Unit -> null
    else -> value
  }

  private fun runWork() {
    val workManager = WorkManager.getInstance(app)
    val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
    for (info in workManager.getWorkInfosForUniqueWork("videoDownload").get()) {
      if (info.state != WorkInfo.State.ENQUEUED) continue
      driver.setAllConstraintsMet(info.id)
      val work = workManager.awaitEndOrRetry(info.id, 60_000)
      println("work ${info.id}: ${work.state} after ${work.runAttemptCount} attempts")
    }
    for (file in app.getDir("downloads", android.content.Context.MODE_PRIVATE).listFiles()!!.sorted()) {
      val sha256 = java.security.MessageDigest.getInstance("SHA-256").digest(file.readBytes())
      println("file ${file.name}: ${file.length()} bytes, sha256 ${sha256.joinToString("") { "%02x".format(it) }}")
    }
  }
}

/** Waits, at most [millis], until the work has ended or waits to be retried after its first run. */
fun WorkManager.awaitEndOrRetry(id: UUID, millis: Long): WorkInfo {
  val end = System.currentTimeMillis() + millis
  var work = getWorkInfoById(id).get()!!
  while (!work.state.isFinished && (work.state == WorkInfo.State.RUNNING || work.runAttemptCount == 0) &&
    System.currentTimeMillis() < end) {
    Thread.sleep(20)
    work = getWorkInfoById(id).get()!!
  }
  return work
}
