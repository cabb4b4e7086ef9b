/*
 * Implements SynergyRoomDatabase on top of Room. The open helper creates the five tables on a
 * fresh database and drops and recreates them on destructive migration. After a migration it
 * checks the stored schema column by column against what the entities expect. An
 * InvalidationTracker watches the same five tables so observable queries rerun after writes.
 * clearAllTables empties them in one transaction, and each DAO is built on first request and then
 * reused. Table names, column definitions and the identity hash appear in several methods and must
 * change together.
 */
package com.solrabex.synergy.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solrabex.synergy.db.account.MyPositionDao;
import com.solrabex.synergy.db.account.MyPositionDao_Impl;
import com.solrabex.synergy.db.form.FormControlsDao;
import com.solrabex.synergy.db.form.FormControlsDao_Impl;
import com.solrabex.synergy.db.loginServers.LoginServerDao;
import com.solrabex.synergy.db.loginServers.LoginServerDao_Impl;
import com.solrabex.synergy.db.loginServers.ServerLanguagesDao;
import com.solrabex.synergy.db.loginServers.ServerLanguagesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SynergyRoomDatabase_Impl extends SynergyRoomDatabase {
  // Built lazily in loginServerDao(). It is volatile so the lock-free fast path there never
  // returns a half-constructed DAO, and the other three DAO fields follow the same pattern.
  private volatile LoginServerDao _loginServerDao;

  private volatile MyPositionDao _myPositionDao;

  private volatile ServerLanguagesDao _serverLanguagesDao;

  private volatile FormControlsDao _formControlsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6. A file opened at another version goes through migration, and getDatabase
    // adds no migrations but enables destructive fallback, so that means dropAllTables followed by
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs for a new database file and after dropAllTables. login_servers.id is a nullable
        // INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a null id gets a fresh rowid
        // that is not reused after deletions.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `login_servers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `server_name` TEXT, `server_address` TEXT, `domain_address` TEXT, `server_main_path` TEXT, `language` TEXT, `ssl_public_key` TEXT, `is_ssl_pinning` INTEGER NOT NULL, `is_selected` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_position` (`id` INTEGER NOT NULL, `caption` TEXT, `positionCode` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `server_languages` (`id` INTEGER NOT NULL, `name` TEXT, `culture` TEXT, `two_letter_culture` TEXT, `is_default` INTEGER, `is_selected` INTEGER, PRIMARY KEY(`id`))");
        // form_controls is keyed by (formId, id), so a control id such as "name" may appear once
        // in each form but not twice in the same form. tabPanelId is required here, while
        // form_full_controls has no such column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `form_controls` (`formId` TEXT NOT NULL, `id` TEXT NOT NULL, `type` TEXT, `parentId` TEXT, `tabPanelId` TEXT NOT NULL, `items` TEXT, `properties` TEXT, PRIMARY KEY(`formId`, `id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `form_full_controls` (`formId` TEXT NOT NULL, `id` TEXT NOT NULL, `type` TEXT, `items` TEXT, `properties` TEXT, PRIMARY KEY(`formId`, `id`))");
        // Room's bookkeeping table keeps a single row with id 42 holding the identity hash. On
        // open, Room compares it with the hash passed to RoomOpenHelper to detect a schema that
        // changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d0562339cf197fbeb24ec171ff9a72b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five entity tables, not room_master_table, whose row createAllTables
        // overwrites afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `login_servers`");
        _db.execSQL("DROP TABLE IF EXISTS `my_position`");
        _db.execSQL("DROP TABLE IF EXISTS `server_languages`");
        _db.execSQL("DROP TABLE IF EXISTS `form_controls`");
        _db.execSQL("DROP TABLE IF EXISTS `form_full_controls`");
        // Registered RoomDatabase.Callback listeners learn of the data loss only after the drop.
        // mCallbacks may be null when no callbacks were added to the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks' onCreate runs only for a newly created file, after createAllTables has
        // already built the tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set before user callbacks run,
        // so writes made from a callback's onOpen are already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room removes its FTS sync triggers before a migration. This schema declares no FTS
        // tables, as the empty shadow-table map in createInvalidationTracker shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column is (name, type affinity, notNull, primary key position, default,
        // origin). Here id has notNull false and key position 1, matching the nullable
        // AUTOINCREMENT key created above. A mismatch in any field, or an extra or missing column
        // in the file, fails validation.
        final HashMap<String, TableInfo.Column> _columnsLoginServers = new HashMap<String, TableInfo.Column>(9);
        _columnsLoginServers.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginServers.put("server_name", new TableInfo.Column("server_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginServers.put("server_address", new TableInfo.Column("server_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginServers.put("domain_address", new TableInfo.Column("domain_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginServers.put("server_main_path", new TableInfo.Column("server_main_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginServers.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginServers.put("ssl_public_key", new TableInfo.Column("ssl_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginServers.put("is_ssl_pinning", new TableInfo.Column("is_ssl_pinning", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoginServers.put("is_selected", new TableInfo.Column("is_selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoginServers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoginServers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoginServers = new TableInfo("login_servers", _columnsLoginServers, _foreignKeysLoginServers, _indicesLoginServers);
        final TableInfo _existingLoginServers = TableInfo.read(_db, "login_servers");
        // Validation stops at the first mismatching table. The message names that table with its
        // entity class plus the expected and found definitions, and Room raises it as an error
        // instead of using the database.
        if (!_infoLoginServers.equals(_existingLoginServers)) {
          return new RoomOpenHelper.ValidationResult(false, "login_servers(com.solrabex.synergy.db.loginServers.LoginServerItem).\n"
                  + " Expected:\n" + _infoLoginServers + "\n"
                  + " Found:\n" + _existingLoginServers);
        }
        final HashMap<String, TableInfo.Column> _columnsMyPosition = new HashMap<String, TableInfo.Column>(3);
        // Unlike login_servers.id, this id has notNull true, matching its NOT NULL declaration in
        // createAllTables.
        _columnsMyPosition.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPosition.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyPosition.put("positionCode", new TableInfo.Column("positionCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyPosition = new TableInfo("my_position", _columnsMyPosition, _foreignKeysMyPosition, _indicesMyPosition);
        final TableInfo _existingMyPosition = TableInfo.read(_db, "my_position");
        if (!_infoMyPosition.equals(_existingMyPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "my_position(com.solrabex.synergy.restApi.models.users.PositionDetail).\n"
                  + " Expected:\n" + _infoMyPosition + "\n"
                  + " Found:\n" + _existingMyPosition);
        }
        final HashMap<String, TableInfo.Column> _columnsServerLanguages = new HashMap<String, TableInfo.Column>(6);
        _columnsServerLanguages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerLanguages.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerLanguages.put("culture", new TableInfo.Column("culture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerLanguages.put("two_letter_culture", new TableInfo.Column("two_letter_culture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both flags are nullable INTEGER here, unlike the NOT NULL is_ssl_pinning and is_selected
        // of login_servers.
        _columnsServerLanguages.put("is_default", new TableInfo.Column("is_default", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerLanguages.put("is_selected", new TableInfo.Column("is_selected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerLanguages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerLanguages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerLanguages = new TableInfo("server_languages", _columnsServerLanguages, _foreignKeysServerLanguages, _indicesServerLanguages);
        final TableInfo _existingServerLanguages = TableInfo.read(_db, "server_languages");
        if (!_infoServerLanguages.equals(_existingServerLanguages)) {
          return new RoomOpenHelper.ValidationResult(false, "server_languages(com.solrabex.synergy.restApi.models.login.Language).\n"
                  + " Expected:\n" + _infoServerLanguages + "\n"
                  + " Found:\n" + _existingServerLanguages);
        }
        final HashMap<String, TableInfo.Column> _columnsFormControls = new HashMap<String, TableInfo.Column>(7);
        // Key positions 1 and 2 encode the column order of PRIMARY KEY(formId, id). Swapping them
        // would no longer match the created table.
        _columnsFormControls.put("formId", new TableInfo.Column("formId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormControls.put("id", new TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormControls.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormControls.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // tabPanelId is the only non-key column checked as notNull, matching its NOT NULL in the
        // CREATE statement.
        _columnsFormControls.put("tabPanelId", new TableInfo.Column("tabPanelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormControls.put("items", new TableInfo.Column("items", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormControls.put("properties", new TableInfo.Column("properties", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFormControls = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFormControls = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFormControls = new TableInfo("form_controls", _columnsFormControls, _foreignKeysFormControls, _indicesFormControls);
        final TableInfo _existingFormControls = TableInfo.read(_db, "form_controls");
        if (!_infoFormControls.equals(_existingFormControls)) {
          return new RoomOpenHelper.ValidationResult(false, "form_controls(com.solrabex.synergy.db.form.BaseComponentForDb).\n"
                  + " Expected:\n" + _infoFormControls + "\n"
                  + " Found:\n" + _existingFormControls);
        }
        final HashMap<String, TableInfo.Column> _columnsFormFullControls = new HashMap<String, TableInfo.Column>(5);
        // Same composite key as form_controls, but with five columns in all, lacking parentId and
        // tabPanelId.
        _columnsFormFullControls.put("formId", new TableInfo.Column("formId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFullControls.put("id", new TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFullControls.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFullControls.put("items", new TableInfo.Column("items", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFullControls.put("properties", new TableInfo.Column("properties", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFormFullControls = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFormFullControls = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFormFullControls = new TableInfo("form_full_controls", _columnsFormFullControls, _foreignKeysFormFullControls, _indicesFormFullControls);
        final TableInfo _existingFormFullControls = TableInfo.read(_db, "form_full_controls");
        if (!_infoFormFullControls.equals(_existingFormFullControls)) {
          return new RoomOpenHelper.ValidationResult(false, "form_full_controls(com.solrabex.synergy.db.form.FullComponentForDb).\n"
                  + " Expected:\n" + _infoFormFullControls + "\n"
                  + " Found:\n" + _existingFormFullControls);
        }
        // Reached only when all five tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6d0562339cf197fbeb24ec171ff9a72b", "d3ca53af6f8e8f47728f56f2d249e0ce");
    // The helper opens the file named in the configuration and routes create, upgrade and open
    // events to the RoomOpenHelper callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the SQLite implementation is chosen
    // there, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no database views to map onto
    // base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers of queries over these five tables are notified after writes to them. A table left
    // out of this list would not trigger updates.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "login_servers","my_position","server_languages","form_controls","form_full_controls");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes commit together, or, if one throws, none of them do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `login_servers`");
      _db.execSQL("DELETE FROM `my_position`");
      _db.execSQL("DELETE FROM `server_languages`");
      _db.execSQL("DELETE FROM `form_controls`");
      _db.execSQL("DELETE FROM `form_full_controls`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction, then checkpoints the write-ahead log and
      // vacuums to shrink the file. VACUUM is skipped while the connection is still inside an
      // outer transaction, because SQLite refuses to vacuum there.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LoginServerDao loginServerDao() {
    // The fast path reads the volatile field without locking. The second null check under the
    // instance lock makes concurrent first callers share one DAO.
    if (_loginServerDao != null) {
      return _loginServerDao;
    } else {
      synchronized(this) {
        if(_loginServerDao == null) {
          // Created at most once per database instance and bound to it. The three accessors below
          // repeat this pattern for their own DAO fields.
          _loginServerDao = new LoginServerDao_Impl(this);
        }
        return _loginServerDao;
      }
    }
  }

  @Override
  public MyPositionDao myPositionDao() {
    if (_myPositionDao != null) {
      return _myPositionDao;
    } else {
      synchronized(this) {
        if(_myPositionDao == null) {
          // Same double-checked creation as loginServerDao, guarded by the same lock on this
          // instance.
          _myPositionDao = new MyPositionDao_Impl(this);
        }
        return _myPositionDao;
      }
    }
  }

  @Override
  public ServerLanguagesDao serverLanguagesDao() {
    if (_serverLanguagesDao != null) {
      return _serverLanguagesDao;
    } else {
      synchronized(this) {
        if(_serverLanguagesDao == null) {
          // Shares the instance lock with the other accessors, so first calls to different DAOs
          // also wait on each other briefly.
          _serverLanguagesDao = new ServerLanguagesDao_Impl(this);
        }
        return _serverLanguagesDao;
      }
    }
  }

  @Override
  public FormControlsDao formControlsDao() {
    if (_formControlsDao != null) {
      return _formControlsDao;
    } else {
      synchronized(this) {
        if(_formControlsDao == null) {
          // The last DAO follows the same rule: built once, then returned from the volatile field
          // without locking.
          _formControlsDao = new FormControlsDao_Impl(this);
        }
        return _formControlsDao;
      }
    }
  }
}
