/*
 * Adapts an Android framework SQLiteProgram to the SupportSQLiteProgram interface by passing each
 * bind, clear and close call unchanged to the wrapped program.
 */
package androidx.sqlite.db.framework

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

/**
 * The class is open so that FrameworkSQLiteStatement can extend it.
 */
internal open class FrameworkSQLiteProgram(internal val program: SQLiteProgram) : SupportSQLiteProgram {
    /**
     * Indexes follow the framework rule that the first parameter is 1.
     */
    override fun bindNull(index: Int) {
        program.bindNull(index)
    }

    override fun bindLong(index: Int, value: Long) {
        program.bindLong(index, value)
    }

    override fun bindDouble(index: Int, value: Double) {
        program.bindDouble(index, value)
    }

    override fun bindString(index: Int, value: String) {
        program.bindString(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        program.bindBlob(index, value)
    }

    override fun clearBindings() {
        program.clearBindings()
    }

    override fun close() {
        program.close()
    }
}
