/*
 * Implements ServerLanguagesDao over a RoomDatabase by mapping Language objects to rows of
 * server_languages and back. The constructor builds one insertion adapter and three shared
 * statements, each holding fixed SQL text. Each write acquires its statement, binds any id,
 * executes and releases it. Each read acquires a RoomSQLiteQuery, runs it through DBUtil.query,
 * and builds a new Language from each cursor row by looking up columns by name. getAllLanguages
 * and getMultiLanguage run the same query with the same mapping, so they return the same rows.
 */
package com.solrabex.synergy.db.loginServers;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solrabex.synergy.restApi.models.login.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for server_languages. Every write runs in its own transaction, and every pooled
 * statement or query is released in a finally block so it can be reused.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerLanguagesDao_Impl implements ServerLanguagesDao {
  // The database that every statement and query runs against; the adapter and the shared
  // statements are created against it as well.
  private final RoomDatabase __db;

  // Turns each Language into the six bound parameters of the INSERT OR REPLACE text set up in the
  // constructor.
  private final EntityInsertionAdapter<Language> __insertionAdapterOfLanguage;

  // Each SharedSQLiteStatement holds one fixed SQL text and hands out a statement through acquire;
  // every method that acquires one gives it back with release in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllSelectedPassive;

  private final SharedSQLiteStatement __preparedStmtOfSetSelectLanguage;

  // The constructor runs no SQL itself; each anonymous subclass only supplies its query text
  // through createQuery.
  public ServerLanguagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLanguage = new EntityInsertionAdapter<Language>(__db) {
      @Override
      public String createQuery() {
        // The id column is part of the insert, so the caller's id decides which existing row a new
        // one replaces.
        return "INSERT OR REPLACE INTO `server_languages` (`id`,`name`,`culture`,`two_letter_culture`,`is_default`,`is_selected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Language value) {
        // Parameter indexes 1 to 6 follow the column order of the INSERT text, not the field
        // order of Language.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.culture == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.culture);
        }
        if (value.twoLetterCulture == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.twoLetterCulture);
        }
        // The flags are nullable Booleans: true is stored as 1, false as 0 and null as NULL.
        final Integer _tmp;
        _tmp = value.isDefault == null ? null : (value.isDefault ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.isSelected == null ? null : (value.isSelected ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
      }
    };
    // Has no placeholders, so deleteAll executes it without binding anything.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM server_languages";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllSelectedPassive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE server_languages SET is_selected = 0";
        return _query;
      }
    };
    // The single placeholder is the id that setSelectLanguage binds before executing.
    this.__preparedStmtOfSetSelectLanguage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE server_languages SET is_selected = 1 WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<Language> languages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction wraps the whole list, so if any row fails, none of the list is kept.
      __insertionAdapterOfLanguage.insert(languages);
      // This is the last step inside try, so an exception from insert skips it, and endTransaction
      // in the finally block then rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after it ends, so it
    // goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but deleteAll discards it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateAllSelectedPassive() {
    __db.assertNotSuspendingTransaction();
    // Rows whose flag is NULL are set to 0 as well.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllSelectedPassive.acquire();
    __db.beginTransaction();
    try {
      // The affected row count is discarded here as well, so a call on an empty table succeeds the
      // same way as one on a full table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllSelectedPassive.release(_stmt);
    }
  }

  @Override
  public void setSelectLanguage(final Integer id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSelectLanguage.acquire();
    // A null id binds NULL, and WHERE id = NULL matches no row, so nothing is selected.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    __db.beginTransaction();
    try {
      // Example: id 3 binds 3, and only the row with id 3 gets is_selected = 1. Other rows keep
      // their flags, so updateAllSelectedPassive must run first to leave a single selected row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetSelectLanguage.release(_stmt);
    }
  }

  @Override
  public List<Language> getAllLanguages() {
    final String _sql = "SELECT * FROM server_languages";
    // The second argument is the number of bind arguments, zero here; the query object is released
    // in the finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow fails
      // here if any of the six columns is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "culture");
      final int _cursorIndexOfTwoLetterCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "two_letter_culture");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selected");
      // The list is sized from the row count. An empty table gives an empty list, not null.
      final List<Language> _result = new ArrayList<Language>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Language _item;
        _item = new Language();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.culture = _cursor.getString(_cursorIndexOfCulture);
        _item.twoLetterCulture = _cursor.getString(_cursorIndexOfTwoLetterCulture);
        // getInt would read NULL as 0, so NULL flags are checked first and stay null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDefault)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        }
        // Example: a stored value of 2 gives _tmp 2 and isDefault true, because any non-zero value
        // counts as true.
        _item.isDefault = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSelected)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        }
        _item.isSelected = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Language> getMultiLanguage() {
    // Same SQL and the same mapping as getAllLanguages, so the two methods return the same rows in
    // the same shape.
    final String _sql = "SELECT * FROM server_languages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "culture");
      final int _cursorIndexOfTwoLetterCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "two_letter_culture");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selected");
      final List<Language> _result = new ArrayList<Language>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Language _item;
        _item = new Language();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.culture = _cursor.getString(_cursorIndexOfCulture);
        _item.twoLetterCulture = _cursor.getString(_cursorIndexOfTwoLetterCulture);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDefault)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        }
        _item.isDefault = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSelected)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        }
        _item.isSelected = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Language getSelected() {
    // Without ORDER BY, when more than one row has is_selected = 1, the SQL does not fix which of
    // them LIMIT 1 returns.
    final String _sql = "SELECT * FROM server_languages WHERE is_selected = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "culture");
      final int _cursorIndexOfTwoLetterCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "two_letter_culture");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selected");
      final Language _result;
      // No selected row gives null.
      if (_cursor.moveToFirst()) {
        _result = new Language();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.culture = _cursor.getString(_cursorIndexOfCulture);
        _result.twoLetterCulture = _cursor.getString(_cursorIndexOfTwoLetterCulture);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDefault)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        }
        _result.isDefault = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSelected)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        }
        _result.isSelected = _tmp_1 == null ? null : _tmp_1 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Language getDefaultLanguage() {
    // As in getSelected, LIMIT 1 without ORDER BY leaves the choice open when several rows are
    // flagged as default.
    final String _sql = "SELECT * FROM server_languages WHERE is_default = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "culture");
      final int _cursorIndexOfTwoLetterCulture = CursorUtil.getColumnIndexOrThrow(_cursor, "two_letter_culture");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selected");
      final Language _result;
      // When no row has is_default = 1, moveToFirst fails and the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new Language();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.culture = _cursor.getString(_cursorIndexOfCulture);
        _result.twoLetterCulture = _cursor.getString(_cursorIndexOfTwoLetterCulture);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDefault)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        }
        _result.isDefault = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSelected)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        }
        _result.isSelected = _tmp_1 == null ? null : _tmp_1 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getNameId(final String name) {
    final String _sql = "SELECT id FROM server_languages WHERE name = ?";
    // Acquired with one bind argument, for the name placeholder at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes "name = NULL" match no row, so a null name yields null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // Only the first matching row is read; an empty result gives null.
      if(_cursor.moveToFirst()) {
        // Column 0 is the only selected column, id. A NULL id gives null here, the same result as
        // no match, so a caller cannot tell the two cases apart.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the found and the not-found
      // paths.
      _cursor.close();
      _statement.release();
    }
  }
}
