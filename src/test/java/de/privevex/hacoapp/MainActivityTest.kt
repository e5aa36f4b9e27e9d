/*
 * Checks, under Robolectric, how MainActivity starts and how it handles back. The first test
 * checks that one splash-screen registration is logged. It also checks that the delegate is an
 * Expo wrapper around a default delegate for component "main", with Fabric set as the entry point
 * says. The back tests differ only in SDK_INT, which one of them overwrites by reflection, so the
 * real value is saved when the class is built and put back after each test.
 */
package de.privevex.hacoapp

import android.os.Build
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val sdk = Build.VERSION.SDK_INT

  @After
  fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

  @Test
  fun createsTheDelegateForMainAfterRegisteringTheSplashScreen() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // single() also fails if the registration is logged twice or not at all.
    assertEquals("registered on MainActivity", ShadowLog.getLogsForTag("SplashScreenManager").single().msg)
    val wrapper = activity.reactActivityDelegate as ReactActivityDelegateWrapper
    val delegate = wrapper.delegate as DefaultReactActivityDelegate
    assertEquals("main", delegate.getMainComponentName())
    assertEquals(DefaultNewArchitectureEntryPoint.fabricEnabled, delegate.fabricEnabled)
  }

  @Test
  fun backFinishesOnNewerAndroid() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backMovesTheTaskToTheBackOnAndroid11() {
    // Set before the activity is built so MainActivity sees Android 11.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.onBackPressed()
    assertFalse(activity.isFinishing)
  }
}
