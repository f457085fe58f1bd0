/*
 * A MediaContainer that carries a fixed ContentType, set once in the constructor and returned by
 * getGroupType as the group's type; children and all other behaviour come from MediaContainer.
 */
package com.eldelin.fuugo.epg.model;

import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.TypedContentGroup;

final class SearchContainer extends MediaContainer implements TypedContentGroup
{
    private final ContentType searchResult;

    @Override
    public final String toString()
    {
        return "SearchContainer@" + status + ", result=" + searchResult + ", title=" + title
                + ", children= " + children.size();
    }

    public SearchContainer(final ContentType type)
    {
        super();
        this.searchResult = type;
    }

    @Override
    public final ContentType getGroupType()
    {
        return searchResult;
    }
}
