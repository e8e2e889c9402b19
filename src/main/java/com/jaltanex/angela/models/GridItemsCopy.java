package com.jaltanex.angela.models;

import com.jaltanex.angela.models.sqlite.GoLiveGiftsItem;

/**
 * One cell of the gift and sticker grids: the item and its row id.
 */
public class GridItemsCopy {

    /**
     * Row id of the cell, kept apart from the item's own _id string.
     */
    public long id;
    public GoLiveGiftsItem item;
}
