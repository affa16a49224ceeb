package com.ixvania.healthy

import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: Robolectric as the Android host starts the app from its launcher
 * activity, with the app's Application and manifest, against the backend stand-in; the first
 * screen is written to target/screenshots/start.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun start() {
        val server = startServer()
        val app = RuntimeEnvironment.getApplication()
        val activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        later(1600)
        val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        val root = windows.first()
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        for (w in windows) {
            canvas.save()
            canvas.translate((root.width - w.width) / 2f, (root.height - w.height) / 2f)
            w.draw(canvas)
            canvas.restore()
        }
        val png = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName} -> $png")
        windows.forEach { w -> texts(w).forEach { println("  $it") } }
        server.stop()
    }
}
