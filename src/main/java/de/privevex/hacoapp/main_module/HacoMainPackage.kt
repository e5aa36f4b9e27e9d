/*
 * Registers the module's application lifecycle listener with Expo, creating a new listener on each
 * call and ignoring the context.
 */
package de.privevex.hacoapp.main_module

import android.content.Context

import expo.modules.core.interfaces.ApplicationLifecycleListener
import expo.modules.core.interfaces.Package

class HacoMainPackage : Package {
  override fun createApplicationLifecycleListeners(context: Context?): List<ApplicationLifecycleListener> {
    return listOf(HacoMainModuleApplicationLifecycleListener())
  }
}
