// Stand-in for React Native's ReactActivityDelegate (see README): it keeps what it is given.
package com.facebook.react

import android.app.Activity

open class ReactActivityDelegate(activity: Activity?, private val componentName: String?) {
  open fun getMainComponentName(): String? = componentName
}
