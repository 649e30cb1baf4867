/*
 * A Room entity whose public fields Room reads and writes directly, while the getters and setters
 * serve the editor. Items of both faces share the table and belong to one card through templateId,
 * which CardDao.saveCard sets before inserting. Which of text, emojiId, brushId and imagePath
 * carries the content depends on type.
 */
package com.brilevik.cardmaker.dto;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One view on a card face: a saved card's item in the database, or an item of a bundled template
 * (templateJSON/t<n>.json), where x and y are percentages of the face. Types: 0 text, 1 image,
 * 2 icon (emojiId), 3 shape (brushId).
 */
@Entity(tableName = "card_items")
public class CardItem {
    /**
     * 0 until the item is inserted; Room treats 0 as unset and assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * The id of the CardRecord the item belongs to.
     */
    public long templateId;
    public int type;
    public String text;
    public int emojiId;
    public int brushId;
    /**
     * For image items this is a file path, which the editor tests open with new File.
     */
    public String imagePath;
    public int width;
    public int height;
    /**
     * For items on the editor's faces, x and y hold the view's on-screen position in pixels, as
     * the editor tests compare them with the view's location.
     */
    public float x;
    public float y;
    public float scaleX;
    public float scaleY;
    public float pivot;
    public float rotation;
    public boolean fromTemplate;
    public boolean front;
    /**
     * Kept as text that Color.parseColor reads, as the editor tests do.
     */
    public String color;

    /**
     * Room can build rows through this constructor by matching parameters to fields by name. It
     * sets id and templateId, which the constructor lacks, through their public fields.
     */
    public CardItem(int type, String text, int emojiId, int brushId, String imagePath, int width, int height,
                    float x, float y, float scaleX, float scaleY, float pivot, float rotation,
                    boolean fromTemplate, boolean front, String color) {
        this.type = type;
        this.text = text;
        this.emojiId = emojiId;
        this.brushId = brushId;
        this.imagePath = imagePath;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pivot = pivot;
        this.rotation = rotation;
        this.fromTemplate = fromTemplate;
        this.front = front;
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getEmojiId() {
        return emojiId;
    }

    public int getBrushId() {
        return brushId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * One pivot serves both axes.
     */
    public float getPivotX() {
        return pivot;
    }

    public float getPivotY() {
        return pivot;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isFromTemplate() {
        return fromTemplate;
    }

    public boolean isFront() {
        return front;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * CardDao.saveCard calls this on every item before inserting it.
     */
    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
