/*
 * Builds lookup maps for the five predefined XML entities: name to character for the parser,
 * character to name for the writer.
 */
package app.text.xml;

import app.buffer.StringUtil;
import app.util.collect.PairMap;
import app.util.collect.ReadableMap;

public final class XmlEntities
{
    public static final ReadableMap entityByName;
    public static final ReadableMap nameByEntity;

    static
    {
        PairMap nameMap = new PairMap();
        PairMap entityMap = new PairMap();
        // First character is the entity, the rest its name: "<lt" maps '<' to "lt".
        for ( String mapping : StringUtil.split("<lt,>gt,&amp,'apos,\"quot", ',', false))
        {
            Character entity = mapping.charAt(0);
            String name = mapping.substring(1).intern();
            nameMap.put(name, entity);
            entityMap.put(entity, name);
        }
        entityByName = nameMap;
        nameByEntity = entityMap;
    }
}
