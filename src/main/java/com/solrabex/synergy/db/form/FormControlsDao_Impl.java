/*
 * Stores and reads form controls in two tables through one RoomDatabase: form_controls rows carry
 * parentId and tabPanelId, and form_full_controls rows do not. Writes go through two kinds of
 * objects. Insertion and update adapters bind an entity's fields, with items and properties
 * converted to text. Pooled delete statements take a formId or nothing. Reads bind their arguments
 * into a pooled RoomSQLiteQuery and map each cursor row back to a new entity, converting items and
 * properties back from text. The LiveData reads run again whenever their table changes, while the
 * NotLive reads and the exists check run once on the calling thread and release their query
 * straight away.
 */
package com.solrabex.synergy.db.form;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for form_controls and form_full_controls, the table names the database
 * creates. items is stored as JSON array text through ItemsDataTypeConverter and properties as
 * JSON object text through JsonObjectDataTypeConverter. Every write runs in its own transaction,
 * and every pooled statement or query is released once it is no longer needed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FormControlsDao_Impl extends FormControlsDao {
  // Every adapter, shared statement and query here runs against this one database, and each write
  // opens and ends its transaction on it.
  private final RoomDatabase __db;

  // Holds the INSERT for form_controls and binds one BaseComponentForDb per execution; insert and
  // insertAll both use it.
  private final EntityInsertionAdapter<BaseComponentForDb> __insertionAdapterOfBaseComponentForDb;

  // Same role for form_full_controls and FullComponentForDb; only insertFullAll uses it.
  private final EntityInsertionAdapter<FullComponentForDb> __insertionAdapterOfFullComponentForDb;

  // Used by update, one BaseComponentForDb per call.
  private final EntityDeletionOrUpdateAdapter<BaseComponentForDb> __updateAdapterOfBaseComponentForDb;

  // Used by updateFullForm, which passes a whole list of FullComponentForDb.
  private final EntityDeletionOrUpdateAdapter<FullComponentForDb> __updateAdapterOfFullComponentForDb;

  // Each SharedSQLiteStatement keeps a compiled statement that acquire hands out and release takes
  // back, so repeated deletes reuse their SQL instead of compiling it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFormControls;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFullFormControls;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFull;

  // Its SQL deletes the same rows as the statement behind deleteFullFormControls: every
  // form_full_controls row of one formId.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDataGridFormControls;

  // Only sets up the adapters and statements; no SQL is compiled or run until a method first
  // acquires one of them.
  public FormControlsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapters bind fields by position, so placeholder order must match the column list in the
    // query text, which follows the column order of the CREATE TABLE statements.
    this.__insertionAdapterOfBaseComponentForDb = new EntityInsertionAdapter<BaseComponentForDb>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row with the same formId and id is deleted and the new one inserted.
        return "INSERT OR REPLACE INTO `form_controls` (`formId`,`id`,`type`,`parentId`,`tabPanelId`,`items`,`properties`) VALUES (?,?,?,?,?,?,?)";
      }

      // Each nullable field is checked first, since a null has to go through bindNull rather than
      // bindString, so a null key or text field is stored as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, BaseComponentForDb value) {
        if (value.formId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.formId);
        }
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.parentId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.parentId);
        }
        if (value.tabPanelId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tabPanelId);
        }
        final String _tmp;
        // items is turned into its JSON array text before binding; a null from the converter is
        // stored as SQL NULL.
        _tmp = ItemsDataTypeConverter.itemsDataToString(value.items);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        // properties becomes JSON object text the same way, and a null result again becomes SQL
        // NULL.
        _tmp_1 = JsonObjectDataTypeConverter.itemsDataToString(value.properties);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
      }
    };
    // The full table has five columns, so formId, id and type take parameters 1 to 3, and items
    // and properties take 4 and 5.
    this.__insertionAdapterOfFullComponentForDb = new EntityInsertionAdapter<FullComponentForDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `form_full_controls` (`formId`,`id`,`type`,`items`,`properties`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FullComponentForDb value) {
        if (value.formId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.formId);
        }
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        // Same conversions as for form_controls, bound two positions earlier because parentId and
        // tabPanelId are absent.
        final String _tmp;
        _tmp = ItemsDataTypeConverter.itemsDataToString(value.items);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = JsonObjectDataTypeConverter.itemsDataToString(value.properties);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    // handle runs this UPDATE once for each entity it is given, matching the row by the formId and
    // id the entity already holds.
    this.__updateAdapterOfBaseComponentForDb = new EntityDeletionOrUpdateAdapter<BaseComponentForDb>(__db) {
      @Override
      public String createQuery() {
        // The key pair appears twice, as parameters 1 and 2 in SET and 8 and 9 in WHERE. Both are
        // bound from the same fields, so the row keeps its key. A missing row is not inserted.
        return "UPDATE OR REPLACE `form_controls` SET `formId` = ?,`id` = ?,`type` = ?,`parentId` = ?,`tabPanelId` = ?,`items` = ?,`properties` = ? WHERE `formId` = ? AND `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseComponentForDb value) {
        if (value.formId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.formId);
        }
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.parentId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.parentId);
        }
        if (value.tabPanelId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tabPanelId);
        }
        final String _tmp;
        _tmp = ItemsDataTypeConverter.itemsDataToString(value.items);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = JsonObjectDataTypeConverter.itemsDataToString(value.properties);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // In the WHERE parameters, a null formId or id compares with "= NULL", which is never true
        // in SQL, so such an entity updates no row.
        if (value.formId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.formId);
        }
        if (value.id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.id);
        }
      }
    };
    // Seven parameters: five SET values, then formId and id again for the WHERE clause.
    this.__updateAdapterOfFullComponentForDb = new EntityDeletionOrUpdateAdapter<FullComponentForDb>(__db) {
      @Override
      public String createQuery() {
        // form_full_controls is keyed by formId and id, like form_controls.
        return "UPDATE OR REPLACE `form_full_controls` SET `formId` = ?,`id` = ?,`type` = ?,`items` = ?,`properties` = ? WHERE `formId` = ? AND `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FullComponentForDb value) {
        if (value.formId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.formId);
        }
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        final String _tmp;
        _tmp = ItemsDataTypeConverter.itemsDataToString(value.items);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = JsonObjectDataTypeConverter.itemsDataToString(value.properties);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Parameters 6 and 7 repeat the key for WHERE; as in form_controls, a null key matches no
        // row.
        if (value.formId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.formId);
        }
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
      }
    };
    // Removes every form_controls row whose formId equals the bound value; a null formId matches
    // nothing, because "= NULL" is never true.
    this.__preparedStmtOfDeleteFormControls = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM form_controls WHERE formId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFullFormControls = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM form_full_controls WHERE formId =?";
        return _query;
      }
    };
    // No WHERE clause, so every row of form_controls is removed; form_full_controls is left as it
    // is and has deleteAllFull for that.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM form_controls";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFull = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM form_full_controls";
        return _query;
      }
    };
    // The SQL text differs from the deleteFullFormControls statement only in spacing, and both
    // remove one form's full controls.
    this.__preparedStmtOfDeleteDataGridFormControls = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM form_full_controls WHERE formId= ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one row; because of the transaction, a failing insert leaves nothing
  // behind.
  @Override
  public void insert(final BaseComponentForDb baseComponentForDbController) {
    // Room's check that the call is not made inside a suspending transaction comes before any
    // transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBaseComponentForDb.insert(baseComponentForDbController);
      // The transaction is marked successful only after the write returns; if insert throws,
      // endTransaction in finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The count that handle returns is dropped, so a caller cannot tell whether any row matched the
  // entity's formId and id.
  @Override
  public void update(final BaseComponentForDb baseComponentForDbController) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBaseComponentForDb.handle(baseComponentForDbController);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // An empty list begins and commits a transaction that writes no rows.
  @Override
  public void insertAll(final List<BaseComponentForDb> baseComponentForDbControllers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction wraps the whole list, so if any row fails, none of the list is kept.
      __insertionAdapterOfBaseComponentForDb.insert(baseComponentForDbControllers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every element goes through the OR REPLACE insert, so a list holding two entities with the same
  // formId and id ends up with the later one stored.
  @Override
  public void insertFullAll(final List<FullComponentForDb> baseComponentForDbControllers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFullComponentForDb.insert(baseComponentForDbControllers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the UPDATE once per element inside this single transaction; elements with
  // no matching row change nothing and raise no error.
  @Override
  public void updateFullForm(final List<FullComponentForDb> baseComponentForDbControllers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFullComponentForDb.handleMultiple(baseComponentForDbControllers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is bound before the transaction opens and handed back in finally after it ends,
  // so it returns to its pool even when the delete throws.
  @Override
  public void deleteFormControls(final String formId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFormControls.acquire();
    int _argIndex = 1;
    if (formId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, formId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is not used, so a delete
      // that removes zero rows still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFormControls.release(_stmt);
    }
  }

  // Clears one form in form_full_controls only; form_controls rows with the same formId stay in
  // place.
  @Override
  public void deleteFullFormControls(final String formId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFullFormControls.acquire();
    int _argIndex = 1;
    if (formId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, formId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFullFormControls.release(_stmt);
    }
  }

  // Empties form_controls with one statement inside a transaction.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Empties form_full_controls; to clear both tables, a caller needs this and deleteAll.
  @Override
  public void deleteAllFull() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFull.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFull.release(_stmt);
    }
  }

  // Takes and releases its own pooled statement, separate from the one behind
  // deleteFullFormControls, although both run the same delete.
  @Override
  public void deleteDataGridFormControls(final String formId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataGridFormControls.acquire();
    int _argIndex = 1;
    if (formId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, formId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDataGridFormControls.release(_stmt);
    }
  }

  // Returns straight away; the query first runs when the LiveData gets an active observer, and
  // each run emits a freshly built list.
  @Override
  public LiveData<List<BaseComponentForDb>> getAllFormControls(final String formId) {
    // SQLite sorts NULL below every text value, so under desc the rows without a parentId come
    // last; for example, parentIds "b", NULL and "a" come back as "b", "a", NULL.
    final String _sql = "SELECT * FROM form_controls WHERE formId =? order by parentId desc";
    // acquire hands out a pooled query with room for one argument; binding happens here, once, and
    // not inside call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    // The query reruns whenever form_controls changes while the LiveData is observed. The bound
    // statement is kept for those reruns and released only when the callable is collected.
    return __db.getInvalidationTracker().createLiveData(new String[]{"form_controls"}, false, new Callable<List<BaseComponentForDb>>() {
      // Runs on every invalidation of form_controls, including writes that touch other forms, so
      // observers may receive an equal list again.
      @Override
      public List<BaseComponentForDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name on each run, so the mapping does not depend on the
          // column order that SELECT * returns; a missing column throws here.
          final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "formId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfTabPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabPanelId");
          final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
          final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
          // getCount sizes the list up front, and an empty result gives an empty list rather than
          // null.
          final List<BaseComponentForDb> _result = new ArrayList<BaseComponentForDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BaseComponentForDb _item;
            _item = new BaseComponentForDb();
            _item.formId = _cursor.getString(_cursorIndexOfFormId);
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.parentId = _cursor.getString(_cursorIndexOfParentId);
            _item.tabPanelId = _cursor.getString(_cursorIndexOfTabPanelId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfItems);
            // The items text is read back through the same converter class that wrote it.
            _item.items = ItemsDataTypeConverter.stringToItemsData(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
            // properties text is turned back into its JSON object.
            _item.properties = JsonObjectDataTypeConverter.stringToJsonObject(_tmp_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same query and order as getAllFormControls, but it runs once on the calling thread, and the
  // query goes back to the pool in finally together with the cursor.
  @Override
  public List<BaseComponentForDb> getAllControlsNotLive(final String formId) {
    final String _sql = "SELECT * FROM form_controls WHERE formId =? order by parentId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    // The suspending-transaction check follows the binding and comes before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "formId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfTabPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabPanelId");
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final List<BaseComponentForDb> _result = new ArrayList<BaseComponentForDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaseComponentForDb _item;
        _item = new BaseComponentForDb();
        _item.formId = _cursor.getString(_cursorIndexOfFormId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.parentId = _cursor.getString(_cursorIndexOfParentId);
        _item.tabPanelId = _cursor.getString(_cursorIndexOfTabPanelId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfItems);
        _item.items = ItemsDataTypeConverter.stringToItemsData(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
        _item.properties = JsonObjectDataTypeConverter.stringToJsonObject(_tmp_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The formId and id pair is bound once here and stays fixed for this LiveData; if a matching row
  // is inserted later, the next invalidation of form_controls emits it.
  @Override
  protected LiveData<BaseComponentForDb> getControlById(final String formId, final String id) {
    final String _sql = "SELECT * FROM form_controls WHERE formId =? and id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"form_controls"}, false, new Callable<BaseComponentForDb>() {
      @Override
      public BaseComponentForDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "formId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfTabPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabPanelId");
          final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
          final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
          final BaseComponentForDb _result;
          // A missing row emits null.
          if(_cursor.moveToFirst()) {
            _result = new BaseComponentForDb();
            _result.formId = _cursor.getString(_cursorIndexOfFormId);
            _result.id = _cursor.getString(_cursorIndexOfId);
            _result.type = _cursor.getString(_cursorIndexOfType);
            _result.parentId = _cursor.getString(_cursorIndexOfParentId);
            _result.tabPanelId = _cursor.getString(_cursorIndexOfTabPanelId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfItems);
            _result.items = ItemsDataTypeConverter.stringToItemsData(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
            _result.properties = JsonObjectDataTypeConverter.stringToJsonObject(_tmp_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot lookup of a single control; it returns null when no row matches, which includes any
  // call with a null argument, since the SQL compares with "=".
  @Override
  public BaseComponentForDb getControlByIdNotLive(final String formId, final String id) {
    final String _sql = "SELECT * FROM form_controls WHERE formId =? and id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "formId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfTabPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabPanelId");
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final BaseComponentForDb _result;
      // At most the first row is read; any further rows in the cursor are ignored.
      if(_cursor.moveToFirst()) {
        _result = new BaseComponentForDb();
        _result.formId = _cursor.getString(_cursorIndexOfFormId);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.parentId = _cursor.getString(_cursorIndexOfParentId);
        _result.tabPanelId = _cursor.getString(_cursorIndexOfTabPanelId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfItems);
        _result.items = ItemsDataTypeConverter.stringToItemsData(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
        _result.properties = JsonObjectDataTypeConverter.stringToJsonObject(_tmp_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every control of one type in one form, in no stated order because the query has no
  // ORDER BY; the list is empty when nothing matches.
  @Override
  public List<BaseComponentForDb> getControlByTypeNotLive(final String formId, final String type) {
    final String _sql = "SELECT * FROM form_controls where formId = ? and type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "formId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfTabPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabPanelId");
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final List<BaseComponentForDb> _result = new ArrayList<BaseComponentForDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaseComponentForDb _item;
        _item = new BaseComponentForDb();
        _item.formId = _cursor.getString(_cursorIndexOfFormId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.parentId = _cursor.getString(_cursorIndexOfParentId);
        _item.tabPanelId = _cursor.getString(_cursorIndexOfTabPanelId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfItems);
        _item.items = ItemsDataTypeConverter.stringToItemsData(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
        _item.properties = JsonObjectDataTypeConverter.stringToJsonObject(_tmp_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean existsByFormGetComponent(final String formId, final String id) {
    // Id in the inner SELECT resolves to the id column, because SQLite treats column names without
    // regard to case.
    final String _sql = "SELECT EXISTS (SELECT Id FROM form_controls where formId = ? and id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // No entity is mapped here; only the single EXISTS value is read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // EXISTS yields one row holding 0 or 1; if no row comes back, the result defaults to false.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        // Column 0 is the only column that the EXISTS query returns.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData holding every full control of one form, rebuilt on each change to form_full_controls.
  @Override
  public LiveData<List<FullComponentForDb>> getAllFullFormControls(final String formId) {
    // form_full_controls has no parentId column, so the declared "order by parentId desc" cannot
    // run here; rows come back in primary-key order.
    final String _sql = "SELECT * FROM form_full_controls WHERE formId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    // Only form_full_controls is watched, so writes to form_controls do not make this query run
    // again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"form_full_controls"}, false, new Callable<List<FullComponentForDb>>() {
      @Override
      public List<FullComponentForDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "formId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
          final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
          // As in the other list reads, no match yields an empty list.
          final List<FullComponentForDb> _result = new ArrayList<FullComponentForDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FullComponentForDb _item;
            _item = new FullComponentForDb();
            _item.formId = _cursor.getString(_cursorIndexOfFormId);
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.type = _cursor.getString(_cursorIndexOfType);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfItems);
            _item.items = ItemsDataTypeConverter.stringToItemsData(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
            _item.properties = JsonObjectDataTypeConverter.stringToJsonObject(_tmp_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Works like getControlById, but on form_full_controls, whose rows have no parentId or
  // tabPanelId to map.
  @Override
  protected LiveData<FullComponentForDb> getFullControlById(final String formId, final String id) {
    final String _sql = "SELECT * FROM form_full_controls WHERE formId =? and id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // To follow a different control, a caller needs a new call, because the pair bound above
    // cannot change for this LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"form_full_controls"}, false, new Callable<FullComponentForDb>() {
      @Override
      public FullComponentForDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "formId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
          final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
          final FullComponentForDb _result;
          if(_cursor.moveToFirst()) {
            _result = new FullComponentForDb();
            _result.formId = _cursor.getString(_cursorIndexOfFormId);
            _result.id = _cursor.getString(_cursorIndexOfId);
            _result.type = _cursor.getString(_cursorIndexOfType);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfItems);
            _result.items = ItemsDataTypeConverter.stringToItemsData(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
            _result.properties = JsonObjectDataTypeConverter.stringToJsonObject(_tmp_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot form of getFullControlById; cursor and query are freed in finally even if mapping
  // throws, for example when a converter fails on stored text.
  @Override
  public FullComponentForDb getFullControlByIdNotLive(final String formId, final String id) {
    final String _sql = "SELECT * FROM form_full_controls WHERE formId =? and id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formId);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "formId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final FullComponentForDb _result;
      // Null when nothing matches, the same as the other single-row reads.
      if(_cursor.moveToFirst()) {
        _result = new FullComponentForDb();
        _result.formId = _cursor.getString(_cursorIndexOfFormId);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.type = _cursor.getString(_cursorIndexOfType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfItems);
        _result.items = ItemsDataTypeConverter.stringToItemsData(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
        _result.properties = JsonObjectDataTypeConverter.stringToJsonObject(_tmp_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
