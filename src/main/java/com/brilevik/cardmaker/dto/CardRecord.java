/*
 * A Room entity with public fields for one saved card. getAllCards lists these records newest
 * first, and saveCard inserts or updates them.
 */
package com.brilevik.cardmaker.dto;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A card saved as a template: its background, a thumbnail of its front and, in card_items, its
 * items.
 */
@Entity(tableName = "card_records")
public class CardRecord {
    /**
     * 0 until the card is inserted. CardDao.saveCard tests for 0 to choose insert over update,
     * then writes the new id back.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public String date;
    public int backgroundId;
    /**
     * The front's thumbnail as PNG bytes, shown at imageWidth x imageHeight.
     */
    public byte[] image;
    public int imageWidth;
    public int imageHeight;

    /**
     * The thumbnail and its size start as null and 0 and are set afterwards through the setters.
     */
    public CardRecord(String name, String date, int backgroundId) {
        this.name = name;
        this.date = date;
        this.backgroundId = backgroundId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public byte[] getImageBytes() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public int getWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
