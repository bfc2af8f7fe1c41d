@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.sqlite.db.framework

import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * A factory class that creates [FrameworkSQLiteOpenHelper] instances backed by the
 * framework SQLite package.
 */
class FrameworkSQLiteOpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    /**
     * Each call builds a new helper from the five configuration fields; nothing is cached or
     * shared between calls.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper = FrameworkSQLiteOpenHelper(
        configuration.context,
        configuration.name,
        configuration.callback,
        configuration.useNoBackupDirectory,
        configuration.allowDataLossOnRecovery
    )
}
