/*
 * Implements QuestionDao over a Room database for the weekly_quiz_questions table. Both insert
 * methods share one insertion adapter whose INSERT OR REPLACE overwrites any row with the same id.
 * Deletion goes through one shared prepared statement. The three reads run SQL queries and map
 * cursor rows back into QuestionEntity values. Every method first asserts that it is not inside a
 * suspending transaction, so these are blocking calls. The adapter and the delete statement are
 * built once in init and shared by all calls.
 */
package com.renlalix.mrbtamil

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import java.util.Collections

@Suppress("UNCHECKED_CAST")
class QuestionDao_Impl(
  __db: RoomDatabase,
) : QuestionDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfQuestionEntity: EntityInsertionAdapter<QuestionEntity>

  /**
   * The delete statement is obtained with acquire and must be handed back with release after each
   * use, as deleteAllQuestions does.
   */
  private val __preparedStmtOfDeleteAllQuestions: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfQuestionEntity = object : EntityInsertionAdapter<QuestionEntity>(__db) {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `weekly_quiz_questions` (`id`,`question_text`,`option_a`,`option_b`,`option_c`,`option_d`,`correct_answer`) VALUES (?,?,?,?,?,?,?)"

      // Bind positions 1 to 7 follow the column list in the INSERT text, so a column added to the
      // query must be bound at its matching position here.
      public override fun bind(statement: SupportSQLiteStatement, entity: QuestionEntity) {
        // The Int id is widened to Long because bindLong is the only integer binder on the
        // statement.
        statement.bindLong(1, entity.id.toLong())
        // Each nullable field is bound as SQL NULL when absent, because bindString is not given a
        // null value here.
        if (entity.questionText == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.questionText)
        }
        if (entity.optionA == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.optionA)
        }
        if (entity.optionB == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.optionB)
        }
        if (entity.optionC == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.optionC)
        }
        if (entity.optionD == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.optionD)
        }
        // The correctAnswerChar property is stored in the correct_answer column as text.
        if (entity.correctAnswerChar == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.correctAnswerChar)
        }
      }
    }
    this.__preparedStmtOfDeleteAllQuestions = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM weekly_quiz_questions"
        return _query
      }
    }
  }

  public override fun insertQuestion(question: QuestionEntity) {
    __db.assertNotSuspendingTransaction()
    // The transaction is only marked successful after the insert returns. If the insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction()
    try {
      __insertionAdapterOfQuestionEntity.insert(question)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun insertQuestions(questions: List<QuestionEntity>) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // The whole list is written in one transaction, so a failure on any row rolls back every row
      // of the batch. An empty list writes nothing.
      __insertionAdapterOfQuestionEntity.insert(questions)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun deleteAllQuestions() {
    __db.assertNotSuspendingTransaction()
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // goes back to the shared statement even if the delete or the commit throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllQuestions.acquire()
    try {
      __db.beginTransaction()
      try {
        // The number of deleted rows returned here is discarded.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteAllQuestions.release(_stmt)
    }
  }

  public override fun getAllQuestions(): List<QuestionEntity> {
    // ORDER BY id ASC keeps the list order fixed across calls.
    val _sql: String = "SELECT * FROM weekly_quiz_questions ORDER BY id ASC"
    // The second argument of acquire is the number of bind arguments, which is zero here. The
    // pooled query is released in finally.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column indices are looked up by name once, before the loop, so the column order of SELECT
      // * does not matter. A missing column throws here, before any row is read.
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfQuestionText: Int = getColumnIndexOrThrow(_cursor, "question_text")
      val _cursorIndexOfOptionA: Int = getColumnIndexOrThrow(_cursor, "option_a")
      val _cursorIndexOfOptionB: Int = getColumnIndexOrThrow(_cursor, "option_b")
      val _cursorIndexOfOptionC: Int = getColumnIndexOrThrow(_cursor, "option_c")
      val _cursorIndexOfOptionD: Int = getColumnIndexOrThrow(_cursor, "option_d")
      val _cursorIndexOfCorrectAnswerChar: Int = getColumnIndexOrThrow(_cursor, "correct_answer")
      // Capacity is preset to the cursor's row count. An empty table yields an empty list.
      val _result: MutableList<QuestionEntity> = ArrayList<QuestionEntity>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: QuestionEntity
        val _tmpId: Int
        _tmpId = _cursor.getInt(_cursorIndexOfId)
        val _tmpQuestionText: String?
        if (_cursor.isNull(_cursorIndexOfQuestionText)) {
          _tmpQuestionText = null
        } else {
          _tmpQuestionText = _cursor.getString(_cursorIndexOfQuestionText)
        }
        val _tmpOptionA: String?
        if (_cursor.isNull(_cursorIndexOfOptionA)) {
          _tmpOptionA = null
        } else {
          _tmpOptionA = _cursor.getString(_cursorIndexOfOptionA)
        }
        val _tmpOptionB: String?
        if (_cursor.isNull(_cursorIndexOfOptionB)) {
          _tmpOptionB = null
        } else {
          _tmpOptionB = _cursor.getString(_cursorIndexOfOptionB)
        }
        val _tmpOptionC: String?
        if (_cursor.isNull(_cursorIndexOfOptionC)) {
          _tmpOptionC = null
        } else {
          _tmpOptionC = _cursor.getString(_cursorIndexOfOptionC)
        }
        val _tmpOptionD: String?
        if (_cursor.isNull(_cursorIndexOfOptionD)) {
          _tmpOptionD = null
        } else {
          _tmpOptionD = _cursor.getString(_cursorIndexOfOptionD)
        }
        val _tmpCorrectAnswerChar: String?
        if (_cursor.isNull(_cursorIndexOfCorrectAnswerChar)) {
          _tmpCorrectAnswerChar = null
        } else {
          _tmpCorrectAnswerChar = _cursor.getString(_cursorIndexOfCorrectAnswerChar)
        }
        // The constructor arguments are positional: id, question text, options A to D, correct
        // answer.
        _item = QuestionEntity(_tmpId,_tmpQuestionText,_tmpOptionA,_tmpOptionB,_tmpOptionC,_tmpOptionD,_tmpCorrectAnswerChar)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor is closed and the query released even when mapping throws midway.
      _cursor.close()
      _statement.release()
    }
  }

  public override fun getQuestionById(id: Int): QuestionEntity? {
    val _sql: String = "SELECT * FROM weekly_quiz_questions WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // The id is bound to placeholder 1, matching the single argument slot acquired above.
    _statement.bindLong(_argIndex, id.toLong())
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfQuestionText: Int = getColumnIndexOrThrow(_cursor, "question_text")
      val _cursorIndexOfOptionA: Int = getColumnIndexOrThrow(_cursor, "option_a")
      val _cursorIndexOfOptionB: Int = getColumnIndexOrThrow(_cursor, "option_b")
      val _cursorIndexOfOptionC: Int = getColumnIndexOrThrow(_cursor, "option_c")
      val _cursorIndexOfOptionD: Int = getColumnIndexOrThrow(_cursor, "option_d")
      val _cursorIndexOfCorrectAnswerChar: Int = getColumnIndexOrThrow(_cursor, "correct_answer")
      val _result: QuestionEntity?
      if (_cursor.moveToFirst()) {
        val _tmpId: Int
        _tmpId = _cursor.getInt(_cursorIndexOfId)
        val _tmpQuestionText: String?
        if (_cursor.isNull(_cursorIndexOfQuestionText)) {
          _tmpQuestionText = null
        } else {
          _tmpQuestionText = _cursor.getString(_cursorIndexOfQuestionText)
        }
        val _tmpOptionA: String?
        if (_cursor.isNull(_cursorIndexOfOptionA)) {
          _tmpOptionA = null
        } else {
          _tmpOptionA = _cursor.getString(_cursorIndexOfOptionA)
        }
        val _tmpOptionB: String?
        if (_cursor.isNull(_cursorIndexOfOptionB)) {
          _tmpOptionB = null
        } else {
          _tmpOptionB = _cursor.getString(_cursorIndexOfOptionB)
        }
        val _tmpOptionC: String?
        if (_cursor.isNull(_cursorIndexOfOptionC)) {
          _tmpOptionC = null
        } else {
          _tmpOptionC = _cursor.getString(_cursorIndexOfOptionC)
        }
        val _tmpOptionD: String?
        if (_cursor.isNull(_cursorIndexOfOptionD)) {
          _tmpOptionD = null
        } else {
          _tmpOptionD = _cursor.getString(_cursorIndexOfOptionD)
        }
        val _tmpCorrectAnswerChar: String?
        if (_cursor.isNull(_cursorIndexOfCorrectAnswerChar)) {
          _tmpCorrectAnswerChar = null
        } else {
          _tmpCorrectAnswerChar = _cursor.getString(_cursorIndexOfCorrectAnswerChar)
        }
        _result = QuestionEntity(_tmpId,_tmpQuestionText,_tmpOptionA,_tmpOptionB,_tmpOptionC,_tmpOptionD,_tmpCorrectAnswerChar)
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun getQuestionCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM weekly_quiz_questions"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Int
      if (_cursor.moveToFirst()) {
        // COUNT(*) returns one row whose column 0 holds the count. The fallback of 0 covers a
        // cursor with no rows.
        _result = _cursor.getInt(0)
      } else {
        _result = 0
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public companion object {
    /**
     * The list is empty because every mapped column is read and written as an Int or a String, so
     * no type converters take part.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = Collections.emptyList()
  }
}
