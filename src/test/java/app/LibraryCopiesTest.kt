/*
 * Runs library-level behaviour checks under Robolectric with a plain Application. The checks cover
 * future callbacks, a provider cached after its first call, delayed work scheduling, parsing and
 * parcelling a picture frame, choosing an in-app message variant, log levels and listeners, image
 * type detection and a SQLite open helper. Each test builds its own fakes and inputs. Only the log
 * test reads and changes process-wide state: the Logging levels and the global listener list. The
 * file-level suppression lets the tests reference members that Kotlin visibility rules would
 * otherwise hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app

import android.app.Application
import android.os.Parcel
import androidx.media3.common.util.ParsableByteArray
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.work.RunnableScheduler
import androidx.work.impl.Scheduler
import androidx.work.impl.model.WorkSpec
import app.futures.FuturesUtil
import app.inapp.VariantResolver
import app.inject.DoubleCheck
import app.logging.SdkLogBridge
import app.metadata.picture.PictureFrame
import app.scheduling.delayed.DelayedWorkTracker
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import com.onesignal.core.internal.language.ILanguageContext
import com.onesignal.core.internal.time.impl.Time
import com.onesignal.debug.ILogListener
import com.onesignal.debug.LogLevel
import com.onesignal.debug.internal.logging.Logging
import com.onesignal.debug.logListeners
import com.onesignal.inAppMessages.internal.InAppMessage
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import javax.inject.Provider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryCopiesTest {
    @Test fun futuresUtilDeliversValueAndFailure() {
        val seen = mutableListOf<Any?>()
        val callback = object : FutureCallback<String> {
            override fun onSuccess(result: String?) { seen += result }
            override fun onFailure(t: Throwable) { seen += t }
        }
        val ok = SettableFuture.create<String>()
        val bad = SettableFuture.create<String>()
        val error = IllegalStateException("no")
        // directExecutor runs each callback on the thread that completes the future. So seen fills
        // in call order: first the value from set, then the exception object itself from
        // setException.
        FuturesUtil.addCallback(ok, callback, MoreExecutors.directExecutor())
        FuturesUtil.addCallback(bad, callback, MoreExecutors.directExecutor())
        ok.set("value")
        bad.setException(error)
        assertEquals(listOf("value", error), seen)
    }

    @Test fun doubleCheckCallsProviderOnce() {
        var calls = 0
        // The first get calls the wrapped provider and later gets return the same object, so two
        // gets leave calls at 1.
        val provider = DoubleCheck.of(Provider { Any().also { calls++ } })
        assertSame(provider.get(), provider.get())
        assertEquals(1, calls)
    }

    @Test fun delayedWorkTrackerSchedulesReplacesAndCancels() {
        val pending = mutableMapOf<Runnable, Long>()
        val scheduled = mutableListOf<WorkSpec>()
        // The fake schedulers record what they get instead of running it. The work scheduler
        // collects the specs it is handed, and the runnable scheduler keeps one delay per pending
        // runnable, so the map shows what is still waiting.
        val tracker = DelayedWorkTracker(object : Scheduler {
            override fun schedule(vararg workSpecs: WorkSpec) { scheduled += workSpecs }
            override fun cancel(workSpecId: String) {}
            override fun hasLimitedSchedulingSlots() = false
        }, object : RunnableScheduler {
            override fun scheduleWithDelay(delayInMillis: Long, runnable: Runnable) { pending[runnable] = delayInMillis }
            override fun cancel(runnable: Runnable) { pending.remove(runnable) }
        })
        val work = WorkSpec("w1", "Worker").apply { initialDelay = 60_000; scheduleRequestedAt = System.currentTimeMillis() }
        tracker.schedule(work)
        // Scheduling the same spec again must replace the pending runnable, not add a second one,
        // so the map still holds one entry.
        tracker.schedule(work)
        assertEquals(1, pending.size)
        // The delay is checked as a range from 1 to 60 000 ms, not as exactly the initial delay.
        assertTrue(pending.values.single() in 1..60_000)
        // Running the pending runnable by hand plays out the end of the delay, and it must pass
        // the spec on to the work scheduler.
        pending.keys.single().run()
        assertEquals(listOf(work), scheduled)
        // The fake keeps a runnable after it has run, so the entry stays until cancelling by the
        // spec id removes it.
        tracker.cancel("w1")
        assertEquals(0, pending.size)
    }

    // An absent description has length 0 and reads as ""
    @Test fun pictureFrameParsesBlockAndRoundTripsParcel() = listOf("cover", "").forEach { description ->
        val block = ByteBuffer.allocate(64).putInt(3).putInt(9).put("image/png".toByteArray())
            .putInt(description.length).put(description.toByteArray()).putInt(2).putInt(1).putInt(24).putInt(0).putInt(3).put(byteArrayOf(1, 2, 3))
        // In the block, each string and the picture data is preceded by its length as an int: 9
        // for "image/png" and 3 for the three data bytes. Passing block.position() as the limit
        // keeps the unused rest of the 64-byte buffer out of the parse.
        val frame = PictureFrame.parse(ParsableByteArray(block.array(), block.position()))
        assertEquals(PictureFrame(3, "image/png", description, 2, 1, 24, 0, byteArrayOf(1, 2, 3)), frame)
        // toString shows only the MIME type and the description.
        assertEquals("Picture: mimeType=image/png, description=$description", frame.toString())
        val parcel = Parcel.obtain()
        frame.writeToParcel(parcel, 0)
        // Rewinding the parcel lets CREATOR read from the start what writeToParcel wrote.
        parcel.setDataPosition(0)
        assertEquals(frame, PictureFrame.CREATOR.createFromParcel(parcel))
    }

    @Test fun variantResolverPicksLanguageThenDefaultThenNull() {
        // Builds a message from JSON with an id, no triggers and the given variants object.
        fun message(variants: String) = InAppMessage(JSONObject("""{"id":"m","triggers":[],"variants":$variants}"""), Time())
        // The "all" entry only has the key "x", so it offers neither the language nor a default.
        // "app" offers "fr" and "default".
        val message = message("""{"all":{"x":"n"},"app":{"fr":"v-fr","default":"v-def"}}""")
        val context = object : ILanguageContext { override var language = "fr" }
        assertEquals("v-fr", VariantResolver.variantIdForMessage(message, context))
        context.language = "de"
        // There is no "de" entry, so the "default" variant is chosen.
        assertEquals("v-def", VariantResolver.variantIdForMessage(message, context))
        // A message whose only entry lacks both the language and a default resolves to null.
        assertNull(VariantResolver.variantIdForMessage(message("""{"all":{"x":"n"}}"""), context))
    }

    @Test fun sdkLogBridgeSetsLevelsAndListeners() {
        val bridge = SdkLogBridge()
        // This is checked before any change, so it holds only while the process-wide Logging
        // levels are still WARN and NONE.
        assertEquals(LogLevel.WARN to LogLevel.NONE, Logging.logLevel to Logging.visualLogLevel)
        bridge.logLevel = LogLevel.DEBUG
        bridge.alertLevel = LogLevel.ERROR
        assertEquals(LogLevel.DEBUG to LogLevel.ERROR, bridge.logLevel to bridge.alertLevel)
        val listener = object : ILogListener {}
        bridge.addLogListener(listener)
        // logListeners is global, so it equals this one-item list only when nothing else has
        // registered a listener.
        assertEquals(listOf(listener), logListeners)
        bridge.removeLogListener(listener)
        assertEquals(emptyList<ILogListener>(), logListeners)
    }

    @Test fun imageHeaderParserUtilsReadsPngAndJpeg() {
        val parsers = listOf(DefaultImageHeaderParser())
        val png = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0)
        val jpeg = byteArrayOf(-1, -40, -1, -37, 0, 0)
        // The same detection is reached through both overloads: a stream, which needs an array
        // pool, and a ByteBuffer.
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(parsers, ByteArrayInputStream(png), LruArrayPool()))
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(jpeg)))
    }

    @Test fun frameworkSqliteFilesWriteAndReadRow() {
        // The version-1 callback creates the one-column table when the file is first opened.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) = db.execSQL("CREATE TABLE t (v TEXT)")
            override fun onUpgrade(db: androidx.sqlite.db.SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name("t.db").callback(callback).build()
        // writableDatabase opens or creates t.db in the application's database directory and calls
        // onCreate for a new file.
        val db = FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase
        db.compileStatement("INSERT INTO t VALUES (?)").apply { bindString(1, "row") }.executeInsert()
        assertEquals("row", db.compileStatement("SELECT v FROM t").simpleQueryForString())
        // use closes the cursor. A count of 1 shows that the bound argument matched the inserted
        // row.
        db.query("SELECT v FROM t WHERE v = ?", arrayOf("row")).use { assertEquals(1, it.count) }
    }
}
