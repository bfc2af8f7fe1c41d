/*
 * Exposes the SDK's global Logging levels and listeners through the IDebugManager interface. Reads
 * and writes go straight to Logging, so every instance shares the same state.
 */
package app.logging

import com.onesignal.debug.IDebugManager
import com.onesignal.debug.ILogListener
import com.onesignal.debug.addListener
import com.onesignal.debug.removeListener

import com.onesignal.debug.LogLevel
import com.onesignal.debug.internal.logging.Logging

class SdkLogBridge : IDebugManager {
    override var logLevel: LogLevel
        get() = Logging.logLevel
        set(value) {
            Logging.logLevel = value
        }

    override var alertLevel: LogLevel
        get() = Logging.visualLogLevel
        set(value) {
            Logging.visualLogLevel = value
        }

    /**
     * Runs on each construction, so creating another instance resets the global levels to WARN,
     * with alerts turned off.
     */
    init {
        logLevel = LogLevel.WARN
        alertLevel = LogLevel.NONE
    }

    fun addLogListener(listener: ILogListener) {
        Logging.addListener(listener)
    }

    fun removeLogListener(listener: ILogListener) {
        Logging.removeListener(listener)
    }
}
