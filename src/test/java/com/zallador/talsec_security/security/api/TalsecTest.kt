/*
 * Covers the public entry points and the state they leave behind. Talsec.start launches checks on
 * a background thread, and their crash is caught through the default uncaught-exception handler,
 * which reset restores afterwards. Flags written through FlagKeys' bitmask store persist under
 * InstallIdentity, and a fresh FlagKeys reads them back. ReportBuffer commits an entry set only
 * when it differs from the last snapshot, while flushWithLevel always sends. The development and
 * production threshold lists are compared value by value.
 */
package com.zallador.talsec_security.security.api

import android.content.Context
import android.util.Base64
import com.zallador.TestDevice
import com.zallador.talsec.security.BuildConfig
import com.zallador.talsec.security.ComponentHolder
import com.zallador.talsec.security.DefaultThrottle
import com.zallador.talsec.security.DeviceSecurityInfo
import com.zallador.talsec.security.FlagKeys
import com.zallador.talsec.security.InstallIdentity
import com.zallador.talsec.security.ProbeScheduler
import com.zallador.talsec.security.ReportSender
import com.zallador.talsec.security.SecurityContext
import com.zallador.talsec.security.StringField
import com.zallador.talsec_security.security.runner.EventDispatcher
import com.zallador.talsec_security.security.runner.ReportBuffer
import com.zallador.talsec_security.security.runner.RunnerSettingsImpl
import com.zallador.talsec_security.security.runner.SecurityRunner
import com.zallador.talsec_security.security.runner.TalsecRunner
import java.nio.ByteBuffer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TalsecTest {
    private val app = TestDevice.prepare()
    /**
     * The single hash cannot match CERT's, so the signature check always fails under this config.
     */
    private fun config(prod: Boolean = false) =
        TalsecConfig(app.packageName, arrayOf("not-the-signing-hash"), null, null, prod, null, null, null, null)
    /**
     * The bytes are copied through a duplicate, so the buffer's own position stays where it was
     * and later reads see the same bytes.
     */
    private fun bytes(buffer: ByteBuffer) = ByteArray(buffer.remaining()).also { buffer.duplicate().get(it) }

    @After
    fun reset() {
        TestDevice.resetTalsec()
        Thread.setDefaultUncaughtExceptionHandler(null)
    }

    @Test
    fun startRunsTheChecksAndStopStopsThem() {
        // A null application or a null config is rejected with IllegalArgumentException before
        // anything starts.
        assertThrows(IllegalArgumentException::class.java) { Talsec.start(null, config()) }
        assertThrows(IllegalArgumentException::class.java) { Talsec.start(app, null) }
        InstallIdentity(app).saveBytes(ByteArray(2)) // a previous run's flags, all clear
        val crash = CompletableFuture<Throwable>()
        // The checks' NullPointerException is uncaught on their own thread. This handler hands it
        // to the future, so the test can wait up to 30 seconds for it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash.complete(e) }

        Talsec.start(app, config())
        val runner = TalsecRunner.instance
        // The background checks stop at RootChecker: System.getenv("") (hidden name) is null.
        val e = crash.get(30, TimeUnit.SECONDS)
        assertTrue(e is NullPointerException && e.stackTrace.any { it.methodName == "checkPathDirectories" })
        // SignatureVerifier, run before it, rejected the signature and persisted DEBUG_STATE.
        val key = FlagKeys.FlagKey.DEBUG_STATE
        assertEquals(1, bytes(runner.byteBuffer)[key.byteIndex].toInt() shr key.shiftCount and 1)
        // ByteBuffer equality compares remaining content, so this shows the runner's flags match
        // what a fresh FlagKeys reads from storage.
        assertEquals(runner.byteBuffer, FlagKeys(InstallIdentity(app)).byteBuffer)

        Talsec.stop()
        // stop cancels the periodic task.
        assertTrue(SecurityRunner.scheduledTask.isCancelled)
        // TalsecRunner.instance outlives stop: a new start hands back the stopped runner.
        Talsec.start(app, config())
        assertSame(runner, TalsecRunner.instance)
        // The old runner is reused and its task stays cancelled, so the second start schedules no
        // checks.
        assertTrue(SecurityRunner.scheduledTask.isCancelled)
    }

    @Test
    fun flagBitsPersistUnderTheInstallIdsKey() {
        val id = InstallIdentity(app)
        val keys = FlagKeys(id)
        // Hidden keys are "": the flags are read from the install id, a UUID Base64-decoded with its '-' skipped.
        assertArrayEquals(Base64.decode(id.installId, Base64.NO_WRAP), bytes(keys.byteBuffer))
        // The install id decodes to 24 bytes, which is the whole flag buffer.
        assertEquals(24, keys.byteBuffer.remaining())

        val flags = FlagKeys.FlagKey.values()
        // All flags are cleared first, so each step below starts from zero bits.
        flags.forEach { keys.bitmaskStore.applyFlag(it, false) }
        // Byte 0 gives bits 0 to 7 and bit 0 of byte 1 becomes bit 8. Each call re-reads the flags
        // through a new InstallIdentity, so what is checked is what was stored.
        fun nineBits() = bytes(FlagKeys(InstallIdentity(app)).byteBuffer).let { (it[0].toInt() and 0xFF) or (it[1].toInt() and 1 shl 8) }
        // Setting flags 0 through i in order must give exactly the low i+1 bits. For example, i =
        // 2 gives 0b111, which is 7. So each flag's bit matches its position in values().
        flags.forEachIndexed { i, k -> keys.bitmaskStore.applyFlag(k, true); assertEquals((1 shl i + 1) - 1, nineBits()) }
        keys.bitmaskStore.applyFlag(FlagKeys.FlagKey.DEBUG, false)
        // 0x1DF is 0b1_1101_1111: all nine bits except bit 5. That places DEBUG at index 5.
        assertEquals(0x1DF, nineBits())
        // and the persisted flags replace the install id
        assertEquals(Base64.encodeToString(bytes(keys.byteBuffer), Base64.NO_WRAP), InstallIdentity(app).installId)
    }

    @Test
    fun reportsAreCommittedWhenChangedAndFlushedWhatever() {
        val settings = RunnerSettingsImpl(config())
        val source = SecurityContext.getInstance(ComponentHolder(app), config(), app, settings.appIdentity)
        val sender = ReportSender(source, EventDispatcher(DeviceSecurityInfo(app), ProbeScheduler(app)), null, settings) { null }
        // A buffer with no check of its own, so only ReportBuffer's commit and flush logic runs.
        val buffer = object : ReportBuffer(sender) {
            override fun isActive() = false
            override fun start(context: Context) {}
            override fun isCritical() = false
        }
        buffer.addPrimaryPair("", "a")
        buffer.commit("", 1) // first commit flushes
        val first = buffer.lastSnapshot
        assertEquals(listOf(StringField("", "a")), first)
        buffer.addPrimaryPair("", "a")
        buffer.commit("", 1) // unchanged: discarded
        // The same object is kept, which shows an unchanged commit did not replace the snapshot.
        // The entries are still cleared.
        assertSame(first, buffer.lastSnapshot)
        assertTrue(buffer.primaryEntries.isEmpty())
        buffer.addSecondaryPair("", "b")
        buffer.commitIfChanged("", 1, false) // changed: flushed
        assertEquals(listOf(StringField("", "b")), buffer.lastSnapshot)
        assertTrue(buffer.secondaryEntries.isEmpty())
        // Level 1 would go to flushSnapshot with the level counted; on this source ValueMatcher.matchesEncoded("", "")
        // is true, so flushWithLevel always takes flush (sendReportNow) before the level is looked at.
        buffer.addPrimaryPair("", "c")
        buffer.flushWithLevel("", 1, false)
        assertTrue(buffer.primaryEntries.isEmpty())
        // No level was counted, which shows the level-counting path was not taken.
        assertTrue((buffer.throttle as DefaultThrottle).counts.isEmpty())
    }

    @Test
    fun developmentModeReportsFewerThreats() {
        // The fourteen threshold values in a fixed order, so the two lists can be compared
        // position by position.
        fun values(prod: Boolean) = RunnerSettingsImpl(config(prod)).thresholds.run {
            listOf(heartbeatLevel, rootLevel, debuggerLevel, emulatorLevel, obfuscationLevel, hardwareKeystoreLevel,
                tamperLevel, rootCheckMode, installSourceLevel, invalidatedKeyLevel, deviceBindingLevel,
                unlockedDeviceLevel, developerModeLevel, systemVpnLevel)
        }
        // Development uses fixed values: 0, 1 or null. Production's debugger level is 1 here
        // against 0 in development, which matches the debugger check reporting 1 only in
        // production. Several production values come from BuildConfig, so they depend on the
        // build.
        assertEquals(listOf(0, null, 0, 0, 1, 0, 0, 0, 0, 1, null, 1, 0, null), values(false))
        assertEquals(listOf(0, BuildConfig.overrideSeven, 1, BuildConfig.overrideOne, 1, BuildConfig.overrideTen,
            BuildConfig.overrideNine, 0, BuildConfig.overrideSix, 1, BuildConfig.overrideThree, 1,
            BuildConfig.overrideFour, BuildConfig.overrideFive), values(true))
    }
}
