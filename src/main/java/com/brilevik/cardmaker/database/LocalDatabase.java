/*
 * One Room database per process, holding the card_records and card_items tables and reached
 * through getInstance.
 */
package com.brilevik.cardmaker.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.brilevik.cardmaker.dto.CardItem;
import com.brilevik.cardmaker.dto.CardRecord;

/**
 * The app's database of cards saved as templates.
 */
@Database(entities = {CardRecord.class, CardItem.class}, version = 1, exportSchema = false)
public abstract class LocalDatabase extends RoomDatabase {
    private static LocalDatabase instance;

    public abstract CardDao cardDao();

    public abstract CardItemDao cardItemDao();

    // synchronized stops two threads from building two instances, and the application context
    // keeps the singleton from holding an activity. Without allowMainThreadQueries, Room rejects
    // queries made on the main thread.
    public static synchronized LocalDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), LocalDatabase.class, "card_maker.db")
                    .build();
        }
        return instance;
    }
}
