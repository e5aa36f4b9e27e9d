// Stand-in for Expo's SplashScreenManager (see README): there is no splash screen to show, so
// registering only logs the activity.
package expo.modules.splashscreen

import android.app.Activity
import android.util.Log

object SplashScreenManager {
  fun registerOnActivity(activity: Activity) {
    Log.i("SplashScreenManager", "registered on ${activity.javaClass.simpleName}")
  }
}
