/*
 * Implements RadioDao over Room. The constructor prepares an upsert adapter and a reusable delete
 * statement, and the suspend methods run them in a write transaction through CoroutinesRoom and
 * resume the caller with Unit. The observe methods return LiveData that reruns query whenever
 * radio_table is invalidated. bindNullable turns null strings into SQL NULL for the string
 * parameters.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.livetv.data.RadioDao;

import com.jallelia.prasarbharati.models.radio.RadioResponseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for radio_table, in LiveTvDaoImpl's form. Stations are keyed by name.
 */
public final class RadioDaoImpl implements RadioDao {
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<RadioResponseItem> __insertionAdapterOfRadioResponseItem;
   public final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

   public RadioDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfRadioResponseItem = new EntityInsertionAdapter<RadioResponseItem>(database) {
         @Override
         public String createQuery() {
            // OR REPLACE makes a conflicting row get replaced rather than failing the insert;
            // nullif binds an id of 0 as NULL.
            return "INSERT OR REPLACE INTO `radio_table` (`id`,`name`,`icon`,`link`) VALUES (nullif(?, 0),?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, RadioResponseItem entity) {
            statement.bindLong(1, entity.getId());
            bindNullable(statement, 2, entity.getName());
            bindNullable(statement, 3, entity.getIcon());
            bindNullable(statement, 4, entity.getLink());
         }
      };
      this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM radio_table WHERE name = ?";
         }
      };
   }

   /**
    * SupportSQLiteProgram covers both prepared statements and RoomSQLiteQuery, so the same helper
    * serves inserts, deletes and lookups.
    */
   static void bindNullable(SupportSQLiteProgram statement, int index, String value) {
      if (value == null) {
         statement.bindNull(index);
      } else {
         statement.bindString(index, value);
      }
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object deleteByKey(final String key, Continuation<? super Unit> continuation) {
      // The true flag marks the block as transactional, so Room runs it through its transaction
      // executor rather than on the caller's thread.
      return CoroutinesRoom.execute(__db, true, () -> {
         // acquire hands out the shared compiled statement, and the release in finally returns it,
         // so a failing delete does not keep it held.
         SupportSQLiteStatement stmt = __preparedStmtOfDeleteByKey.acquire();
         bindNullable(stmt, 1, key);
         __db.beginTransaction();
         try {
            // A name with no row deletes nothing and still completes normally; a null key binds
            // NULL, and name = NULL matches no row.
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
         } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; an exception
            // from the statement rolls the delete back.
            __db.endTransaction();
            __preparedStmtOfDeleteByKey.release(stmt);
         }
      }, continuation);
   }

   @Override
   public Object insert(final RadioResponseItem item, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(__db, true, () -> {
         __db.beginTransaction();
         try {
            __insertionAdapterOfRadioResponseItem.insert(item);
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
         } finally {
            __db.endTransaction();
         }
      }, continuation);
   }

   @Override
   public LiveData<RadioResponseItem> observeByKey(String key) {
      // The statement and its key are bound once here and reused on every rerun, so the LiveData
      // keeps following the key it was created with.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM radio_table WHERE name = ? LIMIT 1", 1);
      bindNullable(_statement, 1, key);
      // Passing false runs the query outside a transaction, and the table list makes any write to
      // radio_table trigger a rerun.
      return __db.getInvalidationTracker().createLiveData(new String[]{"radio_table"}, false, () -> {
         List<RadioResponseItem> rows = query(_statement);
         // LIMIT 1 caps the result at one row, and a name with no row emits null.
         return rows.isEmpty() ? null : rows.get(0);
      });
   }

   @Override
   public LiveData<List<RadioResponseItem>> observeAll() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM radio_table", 0);
      return __db.getInvalidationTracker().createLiveData(new String[]{"radio_table"}, false, () -> query(_statement));
   }

   /** Maps each row by column name; NULL columns stay null. */
   List<RadioResponseItem> query(RoomSQLiteQuery statement) {
      Cursor _cursor = DBUtil.query(__db, statement, false, null);
      try {
         int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _icon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
         int _link = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
         // getColumnIndexOrThrow above fails at once if a column is missing, and the list is
         // presized to the row count.
         List<RadioResponseItem> _result = new ArrayList<>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            _result.add(new RadioResponseItem(_cursor.getInt(_id),
                  _cursor.isNull(_name) ? null : _cursor.getString(_name),
                  _cursor.isNull(_icon) ? null : _cursor.getString(_icon),
                  _cursor.isNull(_link) ? null : _cursor.getString(_link)));
         }
         return _result;
      } finally {
         // Closing in finally releases the cursor even when mapping throws.
         _cursor.close();
      }
   }
}
