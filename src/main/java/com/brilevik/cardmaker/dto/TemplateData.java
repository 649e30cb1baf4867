/*
 * Only a JSON parser fills items, since nothing in the class sets it.
 */
package com.brilevik.cardmaker.dto;

import java.util.List;

/**
 * A bundled template, read from templateJSON/t<n>.json.
 */
public class TemplateData {
    private List<CardItem> items;

    public List<CardItem> getItems() {
        return items;
    }
}
