/*
 * Reads and writes saved cards and their items through Room, with each card_items row pointing to
 * its card through templateId. Writes go through the two @Transaction methods, which keep a card
 * and its items consistent. The plain insert, update and delete methods are package-private
 * helpers for them.
 */
package com.brilevik.cardmaker.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.brilevik.cardmaker.dto.CardItem;
import com.brilevik.cardmaker.dto.CardRecord;

import java.util.List;

@Dao
public abstract class CardDao {

    /**
     * Every saved card, newest first.
     */
    @Query("SELECT * FROM card_records ORDER BY id DESC")
    public abstract List<CardRecord> getAllCards();

    @Query("SELECT * FROM card_records WHERE id = :id")
    public abstract CardRecord getCard(long id);

    /**
     * Ordered by id, which is insertion order, and saveCard inserts front items before back items.
     */
    @Query("SELECT * FROM card_items WHERE templateId = :cardId ORDER BY id")
    public abstract List<CardItem> getCardItems(long cardId);

    @Insert
    abstract long insertCard(CardRecord card);

    @Update
    abstract void updateCard(CardRecord card);

    @Insert
    abstract void insertItems(List<CardItem> items);

    @Query("DELETE FROM card_items WHERE templateId = :cardId")
    abstract void deleteCardItems(long cardId);

    @Delete
    abstract void deleteCard(CardRecord card);

    /**
     * Inserts a new card (its id is then set) or updates a stored one, and stores exactly the
     * given items for it, replacing those saved before.
     */
    @Transaction
    public void saveCard(List<CardItem> frontItems, List<CardItem> backItems, CardRecord card) {
        // An id of 0 marks a card that was never stored. The generated id returned by the insert
        // is written back so the items can point to it.
        if (card.id == 0) {
            card.id = insertCard(card);
        } else {
            updateCard(card);
        }
        // Removing the old rows first drops items deleted in the editor. It also frees the ids of
        // items loaded earlier, so reinserting them does not clash.
        deleteCardItems(card.id);
        for (CardItem item : frontItems) {
            item.setTemplateId(card.id);
        }
        for (CardItem item : backItems) {
            item.setTemplateId(card.id);
        }
        insertItems(frontItems);
        insertItems(backItems);
    }

    /**
     * Deletes the card and all of its items.
     */
    @Transaction
    public void delete(CardRecord card) {
        // Items go first, and inside the transaction both deletes commit or roll back together.
        deleteCardItems(card.id);
        deleteCard(card);
    }
}
