// Stand-in for Expo's Package interface (see README).
package expo.modules.core.interfaces

import android.content.Context

interface Package {
  fun createApplicationLifecycleListeners(context: Context?): List<ApplicationLifecycleListener> =
    emptyList()
}
