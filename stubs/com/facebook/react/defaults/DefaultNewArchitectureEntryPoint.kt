// Stand-in for React Native's DefaultNewArchitectureEntryPoint (see README): nothing loads the
// new architecture's native libraries here, so Fabric stays off.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  @JvmStatic
  val fabricEnabled: Boolean = false
}
