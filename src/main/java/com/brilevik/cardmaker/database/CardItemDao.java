/*
 * Deletes one stored card item, matched by its primary key id.
 */
package com.brilevik.cardmaker.database;

import androidx.room.Dao;
import androidx.room.Delete;

import com.brilevik.cardmaker.dto.CardItem;

@Dao
public interface CardItemDao {
    @Delete
    void delete(CardItem item);
}
