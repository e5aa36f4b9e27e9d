// Stand-in for Expo's AppContext (see README): the host gives the React context and takes the
// events that modules send.
package expo.modules.kotlin

import android.content.Context

class AppContext(
  val reactContext: Context?,
  val onEvent: (name: String, body: Map<String, Any?>?) -> Unit = { _, _ -> },
)
