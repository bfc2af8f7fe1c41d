/*
 * Keeps rows of the live_tv table in step with ContentItem objects on one RoomDatabase. The two
 * writes, insert and deleteByTitle, are suspending calls run through CoroutinesRoom.execute. Each
 * runs in its own transaction, using a statement object built once in the constructor and kept in
 * a field. The two reads, getAll and getByTitle, return LiveData tied to the database's
 * invalidation tracker, so a write to live_tv through this class makes active observers re-run
 * their query. Both reads turn each cursor row into a ContentItem column by column, mapping SQL
 * NULL to a Java null.
 */
package app.livetv.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import com.jallelia.prasarbharati.models.home.ContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import kotlin.Unit;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LiveTvDaoImpl implements LiveTvDao {
   /**
    * Shared by every statement, transaction and query in this class; all writes and reads go to
    * this one database.
    */
   public final RoomDatabase __db;
   /**
    * Holds one reusable INSERT statement; insert() hands it a ContentItem and the adapter's bind
    * method copies the fields into the placeholders.
    */
   public final EntityInsertionAdapter<ContentItem> __insertionAdapterOfContentItem;
   /**
    * Reusable DELETE statement; each use must pair acquire() with release() so the same compiled
    * statement can serve the next call.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteByTitle;

   public LiveTvDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfContentItem = new EntityInsertionAdapter<ContentItem>(database) {
         @Override
         public String createQuery() {
            // nullif(?, 0) turns an id of 0 into NULL, so the database picks the key for a new
            // item: binding 0 stores the generated id, while binding 7 stores 7. If the row
            // clashes with an existing row on a unique key, OR REPLACE removes the old row and
            // inserts this one. The column order here fixes the placeholder indices 1 to 14 used
            // in bind.
            return "INSERT OR REPLACE INTO `live_tv` (`id`,`origin`,`cookie`,`category`,`title`,`drmLicenseUrl`,`channelId`,`source`,`userAgent`,`drmScheme`,`language`,`referrer`,`icon`,`link`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Binds every column of the item, writing NULL for missing values.
         @Override
         public void bind(SupportSQLiteStatement statement, ContentItem entity) {
            // The id is bound on every call and is never NULL at this point; the nullif in the SQL
            // is what maps 0 to NULL.
            statement.bindLong(1, entity.getId());
            if (entity.getOrigin() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getOrigin());
            }

            if (entity.getCookie() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getCookie());
            }

            if (entity.getCategory() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getCategory());
            }

            if (entity.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getTitle());
            }

            if (entity.getDrmLicenseUrl() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.getDrmLicenseUrl());
            }

            // channelId is the only nullable number column; a non-null Integer is widened to long
            // for bindLong, and null stays SQL NULL so reads can tell it apart from 0.
            if (entity.getChannelId() == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, entity.getChannelId());
            }

            if (entity.getSource() == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.getSource());
            }

            if (entity.getUserAgent() == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.getUserAgent());
            }

            if (entity.getDrmScheme() == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, entity.getDrmScheme());
            }

            if (entity.getLanguage() == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.getLanguage());
            }

            if (entity.getReferrer() == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, entity.getReferrer());
            }

            if (entity.getIcon() == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, entity.getIcon());
            }

            if (entity.getLink() == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, entity.getLink());
            }

         }
      };
      // Built once and reused by each deleteByTitle call through acquire and release.
      this.__preparedStmtOfDeleteByTitle = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Removes every row whose title matches, so duplicate titles are all deleted in one
            // call; with a NULL argument the comparison is never true and nothing is deleted.
            return "DELETE FROM live_tv WHERE title = ?";
         }
      };
   }

   /**
    * No type converters are needed because every column maps directly to a String, int or Integer
    * field.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object deleteByTitle(final String title, Continuation<? super Unit> continuation) {
      // The true flag runs the callable inside a transaction on a background context; the caller
      // suspends until it finishes and gets Unit back.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // Binding happens before beginTransaction, so a binding error leaves no transaction
            // open.
            SupportSQLiteStatement stmt = __preparedStmtOfDeleteByTitle.acquire();
            // A null title binds SQL NULL, which makes the WHERE clause match no row.
            if (title == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, title);
            }

            __db.beginTransaction();

            Unit result;
            // setTransactionSuccessful() is reached only when the delete did not throw. Both finally calls run on every
            // path, so the statement taken from acquire() is always handed back to release().
            try {
               // The number of deleted rows is discarded; deleting a title that is not present
               // still succeeds.
               stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               __db.endTransaction();
               __preparedStmtOfDeleteByTitle.release(stmt);
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public LiveData<List<ContentItem>> getAll() {
      // Zero arguments: the query has no placeholders.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM live_tv", 0);
      // The callable re-runs whenever live_tv is invalidated while the LiveData has active
      // observers; false means the query is not wrapped in a transaction.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"live_tv"}, false, new Callable<List<ContentItem>>() {
         @Override
         public List<ContentItem> call() {
            // Opens a plain cursor over the full result, with no cancellation signal and no
            // copying of the cursor.
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);

            List<ContentItem> _result;
            try {
               // Column positions are looked up by name once per query, so a change in column
               // order does not break the mapping; a missing column throws instead of reading the
               // wrong data.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
               int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
               int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDrmLicenseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "drmLicenseUrl");
               int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
               int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
               int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
               int _cursorIndexOfDrmScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "drmScheme");
               int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
               int _cursorIndexOfReferrer = CursorUtil.getColumnIndexOrThrow(_cursor, "referrer");
               int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
               int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
               // The list is sized to the row count up front; an empty table yields an empty list,
               // never null.
               _result = new ArrayList<ContentItem>(_cursor.getCount());

               // moveToNext starts before the first row, so each row, the first included, is
               // visited exactly once.
               while (_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  String _tmpOrigin;
                  if (_cursor.isNull(_cursorIndexOfOrigin)) {
                     _tmpOrigin = null;
                  } else {
                     _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
                  }

                  String _tmpCookie;
                  if (_cursor.isNull(_cursorIndexOfCookie)) {
                     _tmpCookie = null;
                  } else {
                     _tmpCookie = _cursor.getString(_cursorIndexOfCookie);
                  }

                  String _tmpCategory;
                  if (_cursor.isNull(_cursorIndexOfCategory)) {
                     _tmpCategory = null;
                  } else {
                     _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                  }

                  String _tmpTitle;
                  if (_cursor.isNull(_cursorIndexOfTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  }

                  String _tmpDrmLicenseUrl;
                  if (_cursor.isNull(_cursorIndexOfDrmLicenseUrl)) {
                     _tmpDrmLicenseUrl = null;
                  } else {
                     _tmpDrmLicenseUrl = _cursor.getString(_cursorIndexOfDrmLicenseUrl);
                  }

                  // Kept as Integer rather than int so that a NULL channelId reaches ContentItem
                  // as null instead of 0.
                  Integer _tmpChannelId;
                  if (_cursor.isNull(_cursorIndexOfChannelId)) {
                     _tmpChannelId = null;
                  } else {
                     _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                  }

                  String _tmpSource;
                  if (_cursor.isNull(_cursorIndexOfSource)) {
                     _tmpSource = null;
                  } else {
                     _tmpSource = _cursor.getString(_cursorIndexOfSource);
                  }

                  String _tmpUserAgent;
                  if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                     _tmpUserAgent = null;
                  } else {
                     _tmpUserAgent = _cursor.getString(_cursorIndexOfUserAgent);
                  }

                  String _tmpDrmScheme;
                  if (_cursor.isNull(_cursorIndexOfDrmScheme)) {
                     _tmpDrmScheme = null;
                  } else {
                     _tmpDrmScheme = _cursor.getString(_cursorIndexOfDrmScheme);
                  }

                  String _tmpLanguage;
                  if (_cursor.isNull(_cursorIndexOfLanguage)) {
                     _tmpLanguage = null;
                  } else {
                     _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                  }

                  String _tmpReferrer;
                  if (_cursor.isNull(_cursorIndexOfReferrer)) {
                     _tmpReferrer = null;
                  } else {
                     _tmpReferrer = _cursor.getString(_cursorIndexOfReferrer);
                  }

                  String _tmpIcon;
                  if (_cursor.isNull(_cursorIndexOfIcon)) {
                     _tmpIcon = null;
                  } else {
                     _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                  }

                  String _tmpLink;
                  if (_cursor.isNull(_cursorIndexOfLink)) {
                     _tmpLink = null;
                  } else {
                     _tmpLink = _cursor.getString(_cursorIndexOfLink);
                  }

                  // Arguments follow the ContentItem constructor order, which differs from nothing
                  // else here but must match it if fields are added.
                  _result.add(new ContentItem(_tmpId, _tmpOrigin, _tmpCookie, _tmpCategory, _tmpTitle, _tmpDrmLicenseUrl, _tmpChannelId, _tmpSource, _tmpUserAgent, _tmpDrmScheme, _tmpLanguage, _tmpReferrer, _tmpIcon, _tmpLink));
               }
            } finally {
               // Closes the cursor even when a column lookup or a row conversion throws.
               _cursor.close();
            }

            return _result;
         }

         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   @Override
   public Object insert(final ContentItem item, Continuation<? super Unit> continuation) {
      // Runs inside a transaction through CoroutinesRoom; the caller suspends until the row is
      // written.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // setTransactionSuccessful() runs only after the insert returns normally. endTransaction()
            // in finally runs on both success and failure.
            __db.beginTransaction();

            Unit result;
            try {
               // Binds the item's fields through the adapter's bind method and executes the INSERT
               // OR REPLACE.
               __insertionAdapterOfContentItem.insert(item);
               __db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public LiveData<ContentItem> getByTitle(String title) {
      // LIMIT 1 means only the first matching row is read, even when several rows share the title.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM live_tv WHERE title = ? LIMIT 1", 1);
      // The title is bound once, here, so the returned LiveData keeps watching that one title; a
      // null title never matches and the value stays null.
      if (title == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, title);
      }

      // Any change to live_tv re-runs the query, even a change to rows with another title.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"live_tv"}, false, new Callable<ContentItem>() {
         @Override
         public ContentItem call() {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);

            ContentItem _result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
               int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
               int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfDrmLicenseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "drmLicenseUrl");
               int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
               int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
               int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
               int _cursorIndexOfDrmScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "drmScheme");
               int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
               int _cursorIndexOfReferrer = CursorUtil.getColumnIndexOrThrow(_cursor, "referrer");
               int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
               int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
               // moveToFirst returns false on an empty result, which makes the LiveData value null
               // instead of throwing.
               if (_cursor.moveToFirst()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  String _tmpOrigin;
                  if (_cursor.isNull(_cursorIndexOfOrigin)) {
                     _tmpOrigin = null;
                  } else {
                     _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
                  }

                  String _tmpCookie;
                  if (_cursor.isNull(_cursorIndexOfCookie)) {
                     _tmpCookie = null;
                  } else {
                     _tmpCookie = _cursor.getString(_cursorIndexOfCookie);
                  }

                  String _tmpCategory;
                  if (_cursor.isNull(_cursorIndexOfCategory)) {
                     _tmpCategory = null;
                  } else {
                     _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                  }

                  String _tmpTitle;
                  if (_cursor.isNull(_cursorIndexOfTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  }

                  String _tmpDrmLicenseUrl;
                  if (_cursor.isNull(_cursorIndexOfDrmLicenseUrl)) {
                     _tmpDrmLicenseUrl = null;
                  } else {
                     _tmpDrmLicenseUrl = _cursor.getString(_cursorIndexOfDrmLicenseUrl);
                  }

                  Integer _tmpChannelId;
                  if (_cursor.isNull(_cursorIndexOfChannelId)) {
                     _tmpChannelId = null;
                  } else {
                     _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                  }

                  String _tmpSource;
                  if (_cursor.isNull(_cursorIndexOfSource)) {
                     _tmpSource = null;
                  } else {
                     _tmpSource = _cursor.getString(_cursorIndexOfSource);
                  }

                  String _tmpUserAgent;
                  if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                     _tmpUserAgent = null;
                  } else {
                     _tmpUserAgent = _cursor.getString(_cursorIndexOfUserAgent);
                  }

                  String _tmpDrmScheme;
                  if (_cursor.isNull(_cursorIndexOfDrmScheme)) {
                     _tmpDrmScheme = null;
                  } else {
                     _tmpDrmScheme = _cursor.getString(_cursorIndexOfDrmScheme);
                  }

                  String _tmpLanguage;
                  if (_cursor.isNull(_cursorIndexOfLanguage)) {
                     _tmpLanguage = null;
                  } else {
                     _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                  }

                  String _tmpReferrer;
                  if (_cursor.isNull(_cursorIndexOfReferrer)) {
                     _tmpReferrer = null;
                  } else {
                     _tmpReferrer = _cursor.getString(_cursorIndexOfReferrer);
                  }

                  String _tmpIcon;
                  if (_cursor.isNull(_cursorIndexOfIcon)) {
                     _tmpIcon = null;
                  } else {
                     _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                  }

                  String _tmpLink;
                  if (_cursor.isNull(_cursorIndexOfLink)) {
                     _tmpLink = null;
                  } else {
                     _tmpLink = _cursor.getString(_cursorIndexOfLink);
                  }

                  _result = new ContentItem(_tmpId, _tmpOrigin, _tmpCookie, _tmpCategory, _tmpTitle, _tmpDrmLicenseUrl, _tmpChannelId, _tmpSource, _tmpUserAgent, _tmpDrmScheme, _tmpLanguage, _tmpReferrer, _tmpIcon, _tmpLink);
               } else {
                  // No row has this title, so observers see null.
                  _result = null;
               }
            } finally {
               _cursor.close();
            }

            return _result;
         }

         @Override
         public void finalize() {
            // Returns the bound query to the shared pool once the callable is no longer reachable.
            _statement.release();
         }
      });
   }
}
