/*
 * Wraps a framework SQLiteStatement as a SupportSQLiteStatement: binding comes from
 * FrameworkSQLiteProgram, which is given the same object, and each execute or simple query call
 * goes to that statement.
 */
package androidx.sqlite.db.framework

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

internal class FrameworkSQLiteStatement(private val delegate: SQLiteStatement) : FrameworkSQLiteProgram(delegate), SupportSQLiteStatement {
    override fun executeUpdateDelete(): Int = delegate.executeUpdateDelete()

    override fun executeInsert(): Long = delegate.executeInsert()

    override fun execute() = delegate.execute()

    override fun simpleQueryForLong(): Long = delegate.simpleQueryForLong()

    override fun simpleQueryForString(): String? = delegate.simpleQueryForString()
}
