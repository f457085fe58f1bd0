/*
 * Content that also holds an ordered Vector of child Content, with index and bulk access, a label
 * and a mutable expanded flag.
 */
package com.eldelin.fuugo.model.content;

import java.util.Vector;

/**
 * Generic interface for content that contains items.
 */
public interface ContentGroup extends Content {
    public void addItem(Content item);

    public Content getItem(int index);

    public Vector<Content> getItems();

    public String getLabel();

    public boolean isExpanded();

    public void setExpanded(boolean expanded);

    public void setItems(Vector<Content> items);
}
