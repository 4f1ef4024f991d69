package com.renlalix.mrbtamil

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import schema.ForeignKeyColumn
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.TreeMap

/**
 * The table name and identity hash appear as literals in several methods below, so a schema change
 * must update each of them to stay consistent.
 */
@Suppress("LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Uses Kotlin's default synchronized lazy, so the first `questionDao()` call builds the DAO with
   * this database and every later call returns that same instance.
   */
  private val _questionDao: Lazy<QuestionDao> = lazy {
    QuestionDao_Impl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The delegate is built for schema version 1. `RoomOpenHelper` compares the hash stored in
    // `room_master_table` with the hash passed as the last argument of this constructor.
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // `IF NOT EXISTS` lets this run against an existing file without failing. Only `id` is NOT
        // NULL; the other six columns are nullable, which matches the `false` notNull flags
        // checked in `onValidateSchema`.
        db.execSQL("CREATE TABLE IF NOT EXISTS `weekly_quiz_questions` (`id` INTEGER NOT NULL, `question_text` TEXT, `option_a` TEXT, `option_b` TEXT, `option_c` TEXT, `option_d` TEXT, `correct_answer` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // `INSERT OR REPLACE` on a fixed id keeps a single hash row, so running this again
        // overwrites the row instead of adding one. The hash must equal the string passed to
        // `RoomOpenHelper` below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a5bbb8766366488d5d5a8cf97d71b01')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Only the quiz table is dropped; `room_master_table` is left in place.
        db.execSQL("DROP TABLE IF EXISTS `weekly_quiz_questions`")
        val _callbacks: List<*>? = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Any registered callback is rejected.
          if (_iterator.hasNext()) {
            _iterator.next() as RoomDatabase.Callback
            throw NullPointerException()
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<*>? = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Any registered callback is rejected.
          if (_iterator.hasNext()) {
            _iterator.next() as RoomDatabase.Callback
            throw NullPointerException()
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The database is stored before the invalidation tracker is initialised, because the
        // tracker works on the open database.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<*>? = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Any registered callback is rejected.
          if (_iterator.hasNext()) {
            _iterator.next() as RoomDatabase.Callback
            throw NullPointerException()
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Trigger names are collected into a list, and the cursor is closed by `use` before any
        // DROP runs, so `sqlite_master` is not changed while it is being read.
        buildList<String> {
          db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { _cursor ->
            while (_cursor.moveToNext()) {
              add(_cursor.getString(0))
            }
          }
        }.forEach { triggerName ->
            if (triggerName.startsWith("room_fts_content_sync_")) {
              db.execSQL("DROP TRIGGER IF EXISTS $triggerName")
            }
        }
      }

      // No post-migration work is needed for this schema.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected `TableInfo`, reads the stored one, and returns a failed result that
      // prints both when they differ.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsWeeklyQuizQuestions: HashMap<String, TableInfo.Column> =
            HashMap<String, TableInfo.Column>(7)
        // `id` is the only column with a nonzero primary-key position (1) and the only NOT NULL
        // column; every other column uses 0 and false.
        _columnsWeeklyQuizQuestions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeeklyQuizQuestions.put("question_text", TableInfo.Column("question_text", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeeklyQuizQuestions.put("option_a", TableInfo.Column("option_a", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeeklyQuizQuestions.put("option_b", TableInfo.Column("option_b", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeeklyQuizQuestions.put("option_c", TableInfo.Column("option_c", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeeklyQuizQuestions.put("option_d", TableInfo.Column("option_d", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeeklyQuizQuestions.put("correct_answer", TableInfo.Column("correct_answer", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty expected sets: any foreign key, or any index created by CREATE INDEX on the table,
        // makes validation fail.
        val _foreignKeysWeeklyQuizQuestions: HashSet<TableInfo.ForeignKey> =
            HashSet<TableInfo.ForeignKey>(0)
        val _indicesWeeklyQuizQuestions: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoWeeklyQuizQuestions: TableInfo = TableInfo("weekly_quiz_questions", _columnsWeeklyQuizQuestions,
            _foreignKeysWeeklyQuizQuestions, _indicesWeeklyQuizQuestions)

        // Columns as currently stored in the database.
        val _existingColumns: Map<String, TableInfo.Column> =
            db.query("PRAGMA table_info(`weekly_quiz_questions`)").use { _cursor ->
              if (_cursor.columnCount <= 0) {
                // A result with no columns means the table does not exist. The empty map can never
                // equal the seven expected columns, so validation fails.
                emptyMap<String, TableInfo.Column>()
              } else {
                val _nameIndex = _cursor.getColumnIndex("name")
                val _typeIndex = _cursor.getColumnIndex("type")
                val _notNullIndex = _cursor.getColumnIndex("notnull")
                val _pkIndex = _cursor.getColumnIndex("pk")
                val _defaultValueIndex = _cursor.getColumnIndex("dflt_value")
                buildMap<String, TableInfo.Column> {
                  while (_cursor.moveToNext()) {
                    val _name: String = _cursor.getString(_nameIndex)
                    val _type: String = _cursor.getString(_typeIndex)
                    val _notNull = _cursor.getInt(_notNullIndex) != 0
                    // `pk` is 0 for a column outside the primary key, otherwise its 1-based
                    // position in the key, which matches the 1 expected for `id`.
                    val _primaryKeyPosition = _cursor.getInt(_pkIndex)
                    // `dflt_value` is null for columns without a default, hence the nullable type.
                    val _defaultValue: String? = _cursor.getString(_defaultValueIndex)
                    put(_name, TableInfo.Column(_name, _type, _notNull, _primaryKeyPosition,
                        _defaultValue, TableInfo.CREATED_FROM_DATABASE))
                  }
                }
              }
            }

        // Foreign keys as currently stored; each key collects its column pairs by id.
        val _existingForeignKeys: Set<TableInfo.ForeignKey> =
            db.query("PRAGMA foreign_key_list(`weekly_quiz_questions`)").use { _cursor ->
              val _idIndex = _cursor.getColumnIndex("id")
              val _seqIndex = _cursor.getColumnIndex("seq")
              val _tableIndex = _cursor.getColumnIndex("table")
              val _onDeleteIndex = _cursor.getColumnIndex("on_delete")
              val _onUpdateIndex = _cursor.getColumnIndex("on_update")
              val _refIdIndex = _cursor.getColumnIndex("id")
              val _refSeqIndex = _cursor.getColumnIndex("seq")
              val _fromIndex = _cursor.getColumnIndex("from")
              val _toIndex = _cursor.getColumnIndex("to")
              // First pass: every row of every foreign key is collected as an (id, seq, from, to)
              // entry, ordered by `ForeignKeyColumn`'s natural ordering.
              val _columnRefs: List<ForeignKeyColumn> = buildList<ForeignKeyColumn> {
                while (_cursor.moveToNext()) {
                  add(ForeignKeyColumn(_cursor.getInt(_refIdIndex), _cursor.getInt(_refSeqIndex),
                      _cursor.getString(_fromIndex), _cursor.getString(_toIndex)))
                }
              }.sorted()
              // Rewinds to before the first row so the second pass sees every row again.
              _cursor.moveToPosition(-1)
              buildSet<TableInfo.ForeignKey> {
                while (_cursor.moveToNext()) {
                  // Only the seq-0 row of each key creates a `ForeignKey`. A key spanning two
                  // columns (rows seq 0 and 1 with the same id) therefore yields one entry, not
                  // two.
                  if (_cursor.getInt(_seqIndex) != 0) {
                    continue
                  }
                  val _id = _cursor.getInt(_idIndex)
                  val _myColumns = ArrayList<String>()
                  val _refColumns = ArrayList<String>()
                  // Gathers the pairs of this key id. Rows (id 0, from a to x) and (id 0, from b
                  // to y) give local columns [a, b] and referenced columns [x, y].
                  _columnRefs.filter { it.id == _id }.forEach {
                    _myColumns.add(it.from)
                    _refColumns.add(it.to)
                  }
                  add(TableInfo.ForeignKey(_cursor.getString(_tableIndex),
                      _cursor.getString(_onDeleteIndex), _cursor.getString(_onUpdateIndex),
                      _myColumns, _refColumns))
                }
              }
            }

        // Indices as currently stored; null when their layout cannot be read.
        val _existingIndices: Set<TableInfo.Index>? =
            db.query("PRAGMA index_list(`weekly_quiz_questions`)").use indexList@{ _cursor ->
              val _nameIndex = _cursor.getColumnIndex("name")
              val _originIndex = _cursor.getColumnIndex("origin")
              val _uniqueIndex = _cursor.getColumnIndex("unique")
              // `getColumnIndex` returns -1 for an absent column. The whole index set then becomes
              // null rather than a partial read.
              if (_nameIndex == -1 || _originIndex == -1 || _uniqueIndex == -1) {
                return@indexList null
              }
              buildSet<TableInfo.Index> {
                while (_cursor.moveToNext()) {
                  // In SQLite `origin` is "c" for indexes made by CREATE INDEX. Indexes from
                  // UNIQUE ("u") or PRIMARY KEY ("pk") constraints are skipped here.
                  if ("c" != _cursor.getString(_originIndex)) {
                    continue
                  }
                  val _name: String = _cursor.getString(_nameIndex)
                  // `unique` is 1 for a unique index and 0 otherwise.
                  val _unique = _cursor.getInt(_uniqueIndex) == 1
                  val _index: TableInfo.Index =
                      db.query("PRAGMA index_xinfo(`$_name`)").use indexInfo@{ _infoCursor ->
                        val _seqnoIndex = _infoCursor.getColumnIndex("seqno")
                        val _cidIndex = _infoCursor.getColumnIndex("cid")
                        val _columnNameIndex = _infoCursor.getColumnIndex("name")
                        val _descIndex = _infoCursor.getColumnIndex("desc")
                        if (_seqnoIndex == -1 || _cidIndex == -1 || _columnNameIndex == -1 ||
                            _descIndex == -1) {
                          // A null here reaches the elvis return after this block, so one
                          // unreadable index makes the whole index set null.
                          return@indexInfo null
                        }
                        // Keyed by `seqno`, so the values come out in index-column order whatever
                        // the cursor order. Entries (1→b) and (0→a) give [a, b].
                        val _columnsMap = TreeMap<Int, String>()
                        val _ordersMap = TreeMap<Int, String>()
                        while (_infoCursor.moveToNext()) {
                          // Rows with a negative `cid` are not named table columns and are
                          // skipped.
                          if (_infoCursor.getInt(_cidIndex) < 0) {
                            continue
                          }
                          val _seq = _infoCursor.getInt(_seqnoIndex)
                          val _columnName: String = _infoCursor.getString(_columnNameIndex)
                          // A positive `desc` marks a descending column; everything else is
                          // ascending.
                          val _order = if (_infoCursor.getInt(_descIndex) > 0) "DESC" else "ASC"
                          _columnsMap.put(_seq, _columnName)
                          _ordersMap.put(_seq, _order)
                        }
                        TableInfo.Index(_name, _unique, _columnsMap.values.toList(),
                            _ordersMap.values.toList())
                      } ?: return@indexList null
                  add(_index)
                }
              }
            }

        val _existingWeeklyQuizQuestions: TableInfo =
            TableInfo("weekly_quiz_questions", _existingColumns, _existingForeignKeys, _existingIndices)
        if (!_infoWeeklyQuizQuestions.equals(_existingWeeklyQuizQuestions)) {
          // The message names the table and entity class, followed by the expected and found
          // `TableInfo` text.
          return RoomOpenHelper.ValidationResult(false,
              ("""
              |weekly_quiz_questions(com.renlalix.mrbtamil.QuestionEntity).
              | Expected:
              |""".trimMargin() + _infoWeeklyQuizQuestions) + """
              | Found:
              |""".trimMargin() + _existingWeeklyQuizQuestions)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "3a5bbb8766366488d5d5a8cf97d71b01")
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build())
  }

  /**
   * No shadow tables and no views, so the tracker observes only the quiz table.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "weekly_quiz_questions")
  }

  public override fun clearAllTables() {
    // Throws when called on the main thread, before any database work starts.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `weekly_quiz_questions`")
      super.setTransactionSuccessful()
    } finally {
      // Runs in `finally` so the transaction is always ended, even if the DELETE throws.
      super.endTransaction()
      // The query runs the checkpoint and its result rows are discarded by closing the cursor at
      // once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite cannot VACUUM inside a transaction, so the step is skipped when an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    // Maps the DAO class to the type converters its implementation reports it needs.
    _typeConvertersMap.put(QuestionDao::class.java, QuestionDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    // No auto-migration specs are required, so an empty set is returned.
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // No auto-migrations exist for this schema, so the list is empty.
    val _autoMigrations: MutableList<Migration> = ArrayList<Migration>()
    return _autoMigrations
  }

  public override fun questionDao(): QuestionDao = _questionDao.value
}
