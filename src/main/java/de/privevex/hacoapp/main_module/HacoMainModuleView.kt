/*
 * Declares the module's view: an ExpoView subclass adding nothing of its own.
 */
package de.privevex.hacoapp.main_module

import android.content.Context

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView

class HacoMainModuleView(context: Context, appContext: AppContext) : ExpoView(context, appContext)
