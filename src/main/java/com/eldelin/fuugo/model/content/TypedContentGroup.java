/*
 * A ContentGroup that also reports the ContentType of its group.
 */
package com.eldelin.fuugo.model.content;

public interface TypedContentGroup extends ContentGroup {
    public ContentType getGroupType();
}
