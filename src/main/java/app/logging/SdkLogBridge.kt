package app.logging

import com.onesignal.debug.IDebugManager as LogController
import com.onesignal.debug.ILogListener as LogListener
import com.onesignal.debug.addListener
import com.onesignal.debug.removeListener

import com.onesignal.debug.LogLevel
import com.onesignal.debug.internal.logging.Logging

class SdkLogBridge : LogController {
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
     * Setting these writes the shared Logging levels, so each new bridge resets logging to
     * warnings and above, with visual alerts off.
     */
    init {
        logLevel = LogLevel.WARN
        alertLevel = LogLevel.NONE
    }

    fun addLogListener(listener: LogListener) {
        Logging.addListener(listener)
    }

    fun removeLogListener(listener: LogListener) {
        Logging.removeListener(listener)
    }
}
