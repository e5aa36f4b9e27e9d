// Stand-in for Expo's ApplicationLifecycleListener (see README).
package expo.modules.core.interfaces

import android.app.Application

interface ApplicationLifecycleListener {
  fun onCreate(application: Application?) {}
}
