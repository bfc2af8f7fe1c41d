// Stand-in: OneSignal 5.1.20, the release this build uses, has no log listener API. Newer SDKs add
// ILogListener and Logging.addListener/removeListener; these keep the registered listeners, but
// 5.1.20's Logging never reports to them.
package com.onesignal.debug

import com.onesignal.debug.internal.logging.Logging
import java.util.concurrent.CopyOnWriteArrayList

interface ILogListener

val logListeners = CopyOnWriteArrayList<ILogListener>()

fun Logging.addListener(listener: ILogListener) {
    logListeners.add(listener)
}

fun Logging.removeListener(listener: ILogListener) {
    logListeners.remove(listener)
}
