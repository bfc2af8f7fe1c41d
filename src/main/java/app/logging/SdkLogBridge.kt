package app.logging

import debug.LogController
import debug.LogListener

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

    override fun addLogListener(listener: LogListener) {
        Logging.addListener(listener)
    }

    override fun removeLogListener(listener: LogListener) {
        Logging.removeListener(listener)
    }
}
