/*
 * Drives TaskRunnable through its camera, lifecycle, font loading and request tracking kinds under
 * Robolectric and checks the visible effects of each. Most tests build a holder, run the task
 * inline with run(), and assert on what the callbacks or shared state recorded. The font tests
 * instead wait on a queue, because loading finishes on a separate executor.
 */
package app.tasks

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.net.Uri
import android.view.Surface
import androidx.lifecycle.d1_2
import androidx.lifecycle.e0_2
import capture.CaptureEntry
import capture.CaptureProcessor
import common.CallbackHolder
import common.DeviceInfo
import common.ResultCallback
import config.CaptureOptions
import emoji.LoaderCallback
import futures.Completer
import listeners.RequestListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import processing.StreamProcessor
import requests.RequestMonitor
import session.StateCallbackAdapter
import text.EmojiConfig
import tracking.TrackedRequest
import java.io.ByteArrayInputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    @Test
    fun kind1HandsResultOrError() {
        val got = ArrayList<Any?>()
        val holder = CallbackHolder(object : ResultCallback {
            override fun onResult(list: List<*>?) { got.add(list) }
            override fun onError(error: Throwable) { got.add(error) }
        })
        val error = RuntimeException()
        // A null first argument delivers the list to onResult; a Throwable goes to onError, so the
        // second task's list is dropped.
        TaskRunnable(null, holder, listOf(1), 1).run()
        TaskRunnable(error, holder, listOf(2), 1).run()
        assertEquals(listOf(listOf(1), error), got)
    }

    @Test
    fun kind2ObservesFirstMatchingDevice() {
        val seen = ArrayList<Any?>()
        val observer = e0_2 { seen.add(it) }
        val devices = arrayListOf(DeviceInfo("a", null), DeviceInfo("b", d1_2("first")), DeviceInfo("b", d1_2("second")))
        // No kind is passed; per the assertions the task observes the state of the first device
        // whose id matches, so 'b' yields only 'first'.
        TaskRunnable(devices, observer, "b").run()
        // 'a' has a null state and 'none' matches nothing, so neither adds to seen.
        TaskRunnable(devices, observer, "a").run()
        TaskRunnable(devices, observer, "none").run()
        assertEquals(listOf("first"), seen)
    }

    @Test
    fun kinds16And19ApplyOptionsAndComplete() {
        for (kind in listOf(16, 19)) {
            val delegate = CaptureOptions(mutableMapOf("zoom" to 1, "flash" to false))
            val completer = Completer()
            val options = CaptureOptions(mutableMapOf("zoom" to 2))
            // No kind is passed; only the processor type differs between the two runs.
            if (kind == 16) TaskRunnable(CaptureProcessor(delegate), options, completer).run()
            else TaskRunnable(StreamProcessor(delegate), options, completer).run()
            // Options merge into the delegate: zoom is overwritten to 2, flash stays, and the
            // completer finishes with null.
            assertEquals(mapOf("zoom" to 2, "flash" to false), delegate.values)
            assertNull(completer.future.get())
        }
    }

    @Test
    fun kinds17And20RunByActivity() {
        val ran = ArrayList<String>()
        val active = CaptureProcessor(CaptureOptions()).apply { this.active = true }
        TaskRunnable(active, Runnable { ran.add("active") }, Runnable { ran.add("idle") }, 17).run()
        TaskRunnable(StreamProcessor(CaptureOptions()), Runnable { ran.add("active") }, Runnable { ran.add("idle") }, 20).run()
        // An active processor must run the first runnable and an inactive one the second, giving
        // active then idle.
        assertEquals(listOf("active", "idle"), ran)
    }

    @Test
    fun kind18HandsEntryToObserverOfMapEntry() {
        val seen = ArrayList<Any?>()
        val live = d1_2("state")
        live.j { seen.add(it) }
        val entry = CaptureEntry()
        // The first entry of live.observers is passed in; seen must then hold 'state' followed by
        // the entry itself.
        TaskRunnable(live, entry, live.observers.entries.first(), 18).run()
        assertEquals(listOf("state", entry), seen)
    }

    @Test
    fun kind22PreparesSurface() {
        var prepared: Pair<Any, Any>? = null
        val callback = object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {}
            override fun onConfigureFailed(session: CameraCaptureSession) {}
            override fun onSurfacePrepared(session: CameraCaptureSession, surface: Surface) { prepared = session to surface }
        }
        // Robolectric builds a session instance without a real camera.
        val session = Shadow.newInstanceOf("android.hardware.camera2.impl.CameraCaptureSessionImpl") as CameraCaptureSession
        val surface = Surface(SurfaceTexture(0))
        TaskRunnable(StateCallbackAdapter(callback), session, surface, 22).run()
        // The adapter must forward onSurfacePrepared with the same session and surface.
        assertEquals(session to surface, prepared)
    }

    /**
     * Runs kind 23 with a one-thread pool and waits up to five seconds for the font text or error,
     * since loading completes on the executor thread.
     */
    private fun loadEmoji(): Pair<Any, ThreadPoolExecutor> {
        val outcome = LinkedBlockingQueue<Any>()
        val callback = object : LoaderCallback {
            override fun onLoaded(font: ByteArray) { outcome.add(String(font)) }
            override fun onFailed(error: Throwable) { outcome.add(error) }
        }
        val executor = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        TaskRunnable(EmojiConfig(RuntimeEnvironment.getApplication()), callback, executor, 23).run()
        return outcome.poll(5, TimeUnit.SECONDS) to executor
    }

    @Test
    fun kind23LoadsFontFromProvider() {
        val context = RuntimeEnvironment.getApplication()
        // Registers a provider for the emoji font load intent at authority fonts.emoji and serves
        // the bytes 'font' at its content URI.
        val component = ComponentName("fonts.provider", "fonts.provider.EmojiProvider")
        val info = ProviderInfo().apply { authority = "fonts.emoji"; packageName = component.packageName; name = component.className }
        shadowOf(context.packageManager).addOrUpdateProvider(info)
        shadowOf(context.packageManager).addIntentFilterForProvider(component, IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))
        shadowOf(context.contentResolver).registerInputStream(Uri.parse("content://fonts.emoji"), ByteArrayInputStream("font".toByteArray()))
        val (outcome, executor) = loadEmoji()
        assertEquals("font", outcome)
        // After success the executor must terminate, so the task shuts it down once done.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
    }

    @Test
    fun kind23FailsWithoutProvider() {
        val (outcome, executor) = loadEmoji()
        // With no provider registered, the error message must mention 'not available' and the
        // executor must still be shut down.
        assertTrue((outcome as Throwable).message!!.contains("not available"))
        assertTrue(executor.isShutdown)
    }

    @Test
    fun finalBranchRemovesFinishedRequest() {
        val monitor = RequestMonitor()
        val request = TrackedRequest()
        val other = TrackedRequest()
        monitor.activeRequests.addAll(listOf(request, other))
        val listener = object : RequestListener {}
        // Kind 99 reaches the final branch: the finished request leaves activeRequests and one
        // warning naming the listener is logged under RequestMonitor.
        TaskRunnable(monitor, listener, request, 99).run()
        assertEquals(listOf(other), monitor.activeRequests)
        assertTrue("$listener" in ShadowLog.getLogsForTag("RequestMonitor").single().msg)
    }
}
