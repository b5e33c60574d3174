package com.dalretec.splittrip

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.core.content.FileProvider
import com.dalretec.splittrip.data.SplitDbHelper
import com.dalretec.splittrip.ui.MainActivity
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Base of the app's tests: MainActivity run by Robolectric, driven through its real views. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val db: SplitDbHelper get() = SplitDbHelper.get(app)

    /** The database helper is a process-wide singleton; each test gets a fresh one on its own files. */
    @Before fun freshDatabase() {
        val instance = SplitDbHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as SplitDbHelper?)?.close()
        instance.set(null, null)
    }

    /** FileProvider caches its roots per authority in a static map; each test has its own cache dir. */
    @Before fun freshFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Starts MainActivity; [seenWelcome] skips the welcome pages as a later start does. */
    fun start(seenWelcome: Boolean = true): MainActivity {
        app.getSharedPreferences("splittrip_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("seen_welcome", seenWelcome).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    fun idle() = ShadowLooper.idleMainLooper()

    fun click(v: View) { v.performClick(); idle() }

    fun longClick(v: View) { v.performLongClick(); idle() }

    /** All views under [root] (itself included) of type [T], in layout order. */
    inline fun <reified T : View> all(root: View): List<T> = all(root, T::class.java)

    fun <T : View> all(root: View, type: Class<T>): List<T> {
        val own = if (type.isInstance(root)) listOf(type.cast(root)) else emptyList()
        return if (root !is ViewGroup) own else own + (0 until root.childCount).flatMap { all(root.getChildAt(it), type) }
    }

    /** The shown view under [root] whose text is [text]. */
    fun withText(root: View, text: String): TextView =
        all<TextView>(root).first { it.text.toString() == text && it.isShown }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Presses a button of the latest dialog, the action button unless told otherwise. */
    fun press(which: Int = AlertDialog.BUTTON_POSITIVE) = click((dialog() as AlertDialog).getButton(which))

    fun dialogRoot(): View = dialog().window!!.decorView

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}
