/*
 * Represents one connection route as a map of AddressProperty keys to values, from which equality,
 * labels, peers, XML descriptions and the text form are derived. Subclasses supply the parent
 * link, the type check used by equals, hashCode and the final XML element. Attributes flagged with
 * bit 64 are left out of descriptions, and those flagged with bit 1 are ignored by equals.
 * Connections form a chain through getParent, and getConnectionMethod, getUnderlyingConnection and
 * isWildcard walk that chain toward its topmost connection.
 */
package app.net;

import app.buffer.Appender;
import app.buffer.FileSource;
import app.buffer.Labeled;
import app.buffer.StringValue;
import app.buffer.TextBuilder;
import app.text.xml.XmlDescribable;
import app.text.xml.XmlElement;
import app.util.collect.Cursor;
import app.util.collect.ObjectHashMap;
import app.util.collect.ReadableMap;

public abstract class AbstractConnection extends AbstractRouteBuilder implements XmlDescribable, Labeled {
  /**
   * Never null: the constructor substitutes ReadableMap.EMPTY_MAP for a null map.
   */
  public final ReadableMap descriptor;

  /**
   * Decides whether equals compares attributes at all; a true result must imply the argument is an
   * AbstractConnection, because equals casts it right after.
   */
  protected abstract boolean matchesAttribute(Object other);

  /**
   * With a parent, the result comes from the parent, so the whole chain reports the topmost
   * connection's method.
   */
  public int getConnectionMethod() {
    int method = 0;
    AbstractConnection parent = this.getParent();
    if(parent != null) {
      method = parent.getConnectionMethod();
    } else {
      Assert.fail("getUnderlyingConnectionMethod: " + this.getClass());
      AbstractConnection[] underlying = null;

      for(int index = 0; index < underlying.length; ++index) {
        AbstractConnection connection = underlying[index];
        method |= connection.getConnectionMethod();
      }
    }

    return method;
  }

  /**
   * Two passes make the comparison symmetric. Each attribute of this connection without flag bit 1
   * must map to the same value in the other. Each attribute of the other without that flag must
   * also be contained in this descriptor. Example: this {A=1} and other {A=1, B=2} pass the first
   * pass but fail the second on B.
   */
  @Override
  public final boolean equals(Object obj) {
    if(this == obj) {
      return true;
    } else if(this.matchesAttribute(obj)) {
      AbstractConnection other = (AbstractConnection)obj;
      Cursor cursor = this.descriptor.iterator2();

      AddressProperty attribute;
      do {
        if(!cursor.hasNext()) {
          // The first pass found no mismatch; now look for attributes the other has but this one
          // lacks.
          cursor = other.descriptor.iterator2();

          do {
            if(!cursor.hasNext()) {
              return true;
            }

            attribute = (AddressProperty)cursor.next();
          } while((attribute.flags & 1) != 0 || this.descriptor.contains(attribute));

          return false;
        }

        attribute = (AddressProperty)cursor.next();
      } while((attribute.flags & 1) != 0 || cursor.current().equals(other.getAttribute(attribute)));

      return false;
    } else {
      return false;
    }
  }

  /**
   * A single connection is its own one-element list, which AbstractRouteBuilder.buildRouteTree
   * iterates.
   */
  @Override
  public final AbstractConnection[] connections() {
    return new AbstractConnection[]{this};
  }

  /**
   * Skips attributes with flag bit 64, keys the rest by property name with values turned into
   * strings by AddressProperty.stringOf, and lets the subclass build the element.
   */
  public final XmlElement describe() {
    ObjectHashMap attributes = new ObjectHashMap();
    Cursor cursor = this.descriptor.iterator2();

    while(cursor.hasNext()) {
      AddressProperty property = (AddressProperty)cursor.next();
      if((property.flags & 64) == 0) {
        attributes.put(property.name, AddressProperty.stringOf(cursor.current()));
      }
    }

    return this.buildDescription(attributes);
  }

  protected abstract XmlElement buildDescription(ObjectHashMap attributes);

  /**
   * With server id "s1" and a location labelled "L" this gives "s1 at L". With only the id it
   * gives "s1 as " plus toString(). With only the location it gives its label, and with neither,
   * "Anonymous " plus toString(). LOCATION must hold a Labeled or the cast fails.
   */
  @Override
  public final String getLabel() {
    Object serverId = this.getAttribute(AddressProperty.SERVER_ID);
    Labeled location = (Labeled)this.getAttribute(AddressProperty.LOCATION);
    return serverId != null?(location != null?serverId + " at " + location.getLabel():serverId + " as " + this):(location != null?location.getLabel():"Anonymous " + this);
  }

  /**
   * parent is not used; only the attributes of this connection's own description are copied onto
   * output.
   */
  public void describeTo(AbstractConnection parent, XmlElement output) {
    output.addAttributes(this.describe().attributes());
  }

  protected AbstractConnection(ReadableMap attrs) {
    this.descriptor = attrs == null? ReadableMap.EMPTY_MAP:attrs;
  }

  /**
   * Prefers the location's peer. Otherwise it wraps the server id, or the class when there is
   * none, in a StringValue, which the final cast requires to be a FileSource.
   */
  @Override
  public final FileSource getPeer() {
    Labeled connectionPeer = (Labeled)this.getAttribute(AddressProperty.LOCATION);
    Object peer;
    if(connectionPeer != null) {
      peer = connectionPeer.getPeer();
    } else {
      Object serverId = this.getAttribute(AddressProperty.SERVER_ID);
      if(serverId == null) {
        serverId = this.getClass();
      }

      peer = new StringValue(serverId.toString());
    }

    return (FileSource)peer;
  }

  public abstract AbstractConnection getParent();

  /**
   * Walks to the topmost ancestor and asks it for its underlying connection. With the base
   * implementation the topmost connection answers Endpoint.EMPTY.
   */
  public Endpoint getUnderlyingConnection() {
    AbstractConnection current = this;

    AbstractConnection parent;
    do {
      parent = current.getParent();
      if(parent == null) {
        return current == this?Endpoint.EMPTY:current.getUnderlyingConnection();
      }

      current = parent;
    } while(true);
  }

  /**
   * A connection with no parent reports false; otherwise the answer comes from up the chain.
   */
  public boolean isWildcard() {
    AbstractConnection parent = this.getParent();
    return parent != null?parent.isWildcard():false;
  }

  /**
   * Without a server id the connection is just its own description; with one, the inherited
   * builder wraps it in a serveraddrs group carrying the id.
   */
  @Override
  public final XmlElement buildRouteTree() {
    return !this.descriptor.contains(AddressProperty.SERVER_ID)?this.describe():super.buildRouteTree();
  }

  public final Object getAttribute(AddressProperty attr) {
    return this.descriptor.get(attr);
  }

  /**
   * Throws ClassCastException if SERVER_ID holds a non-String value.
   */
  public final String getServerId() {
    return (String)this.descriptor.get(AddressProperty.SERVER_ID);
  }

  /**
   * Must agree with equals, so connections that are equal under the attribute comparison need
   * equal hash codes.
   */
  @Override
  public abstract int hashCode();

  /**
   * The text form is the transform output, followed by "/" and the server id when one is set.
   */
  @Override
  public final String toString() {
    Appender appender = new TextBuilder();
    this.transform(appender);
    String serverId = this.getServerId();
    if(serverId != null) {
      appender.appendChar('/').appendNullable(serverId);
    }

    return appender.toString();
  }
}
