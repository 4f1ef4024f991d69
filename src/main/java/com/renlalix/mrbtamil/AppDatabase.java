/*
 * Hands out one process-wide Room database, weekly_quiz_database, built lazily on the first
 * getDatabase call; questionDao is its only data access.
 */
package com.renlalix.mrbtamil;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The Room database of the weekly quiz; Room builds AppDatabase_Impl for it.
 */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * Volatile so the unlocked first check sees a fully built instance; the second check under the
     * lock stops two racing threads from building two.
     */
    private static volatile AppDatabase INSTANCE;

    public abstract QuestionDao questionDao();

    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "weekly_quiz_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
