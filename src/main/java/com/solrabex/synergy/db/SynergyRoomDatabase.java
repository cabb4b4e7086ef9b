/*
 * Declares the Room database with its four DAO accessors and hands out one process-wide instance,
 * built lazily on the first getDatabase call.
 */
package com.solrabex.synergy.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.solrabex.synergy.db.account.MyPositionDao;
import com.solrabex.synergy.db.form.FormControlsDao;
import com.solrabex.synergy.db.loginServers.LoginServerDao;
import com.solrabex.synergy.db.loginServers.ServerLanguagesDao;

public abstract class SynergyRoomDatabase extends RoomDatabase {

    public abstract LoginServerDao loginServerDao();
    public abstract MyPositionDao myPositionDao();
    public abstract ServerLanguagesDao serverLanguagesDao();
    public abstract FormControlsDao formControlsDao();

    /**
     * Volatile so the unlocked null check in getDatabase sees only a fully built instance.
     */
    private static volatile SynergyRoomDatabase INSTANCE;

    public static SynergyRoomDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (SynergyRoomDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding the caller's
                    // activity. A version change with no migration drops and recreates all tables,
                    // losing their rows.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                    SynergyRoomDatabase.class, "synergy_mobile_database")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
