// Stand-in for React Native's ReactActivity (the host cannot run on the JVM; see README): only
// the members that MainActivity uses. It renders nothing.
package com.facebook.react;

import android.app.Activity;

public abstract class ReactActivity extends Activity {
  private ReactActivityDelegate mDelegate;

  protected ReactActivity() {
    mDelegate = createReactActivityDelegate();
  }

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  public ReactActivityDelegate getReactActivityDelegate() {
    return mDelegate;
  }

  /** No JavaScript handles back here, so it always falls through to the default. */
  @Override
  public void onBackPressed() {
    invokeDefaultOnBackPressed();
  }

  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
