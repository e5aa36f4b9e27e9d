package de.privevex.hacoapp

import android.app.Application

import de.privevex.hacoapp.main_module.HacoMainPackage

class MainApplication : Application() {
  override fun onCreate() {
    super.onCreate()
    // Expo's dispatcher hands the application to the listeners of each package.
    HacoMainPackage().createApplicationLifecycleListeners(this).forEach { it.onCreate(this) }
  }
}
