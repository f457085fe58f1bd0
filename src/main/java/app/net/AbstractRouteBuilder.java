/*
 * Turns a list of connections into an XML route tree. Routes without a server id stay at the top
 * level, while routes with a server id go into a serveraddrs group carrying that id. Adjacent
 * compatible single-port routes to the same IP are folded into one route with a comma-separated
 * port list. A single resulting element is returned as is; anything else is wrapped in an
 * alternatives element.
 */
package app.net;

import app.buffer.TextBuilder;
import app.buffer.Transformer;
import app.text.xml.XmlElement;
import app.util.collect.Cursor;
import app.util.collect.ObjectHashMap;
import app.util.collect.ObjectList;
import app.util.collect.PairMapApi;
import app.util.collect.ReadableMap;
import app.util.collect.RingList;

public abstract class AbstractRouteBuilder implements Transformer {
  // Folds an "ipp" route into the previous route to the same IP by appending its port.
  private static void addUniqueRoute(ObjectList routes, XmlElement route) {
    if(!routes.isEmpty()) {
      XmlElement last = (XmlElement)routes.getLast();
      boolean merged;
      check: {
        // Only childless elements with the same name, compared by reference, can merge, and the
        // new route must carry an ipp attribute.
        if(last.name == route.name && last.children.isEmpty() && route.children.isEmpty()) {
          String ipp = route.resolveEntity("ipp", (String)null);
          if(ipp == null) {
            merged = false;
          } else {
            ReadableMap newAttributes = route.attributes;
            PairMapApi lastAttributes = last.attributes;
            String ip;
            String port;
            // If the last route still has ipp, the attribute counts must match and its ipp is
            // split at the first colon (char 58). If it was already merged into ip and port, it
            // has exactly one attribute more than the new route.
            if(last.hasEntity("ipp")) {
              if(lastAttributes.size() != newAttributes.size()) {
                merged = false;
                break check;
              }

              String lastIpp = last.resolveEntity("ipp", (String)null);
              int lastColon = lastIpp.indexOf(58);
              ip = lastIpp.substring(0, lastColon);
              port = lastIpp.substring(lastColon + 1);
            } else {
              if(lastAttributes.size() != newAttributes.size() + 1) {
                merged = false;
                break check;
              }

              ip = last.resolveEntity("ip", (String)null);
              port = last.resolveEntity("port", (String)null);
              if(ip == null || port == null) {
                merged = false;
                break check;
              }
            }

            int colon = ipp.indexOf(58);
            if(ip.equals(ipp.substring(0, colon))) {
              Cursor keys = newAttributes.iterator2();
              String key;
              do {
                if(!keys.hasNext()) {
                  lastAttributes.remove("ipp");
                  lastAttributes.put("ip", ip);
                  lastAttributes.put("port", port + "," + ipp.substring(colon + 1));
                  merged = true;
                  break check;
                }

                key = (String)keys.next();
              } while(key.equals("ipp") || keys.current().equals(lastAttributes.get(key)));

              merged = false;
            } else {
              merged = false;
            }
          }
        } else {
          merged = false;
        }
      }

      if(merged) {
        return;
      }
    }

    routes.addLast(route);
  }

  /**
   * A group is reused whenever the server id matches the current group, even if routes without an
   * id came in between. For example, ids A, none, A give one A group with two routes plus one
   * top-level route, while A, B, A give two separate A groups. Zero routes yield an empty
   * alternatives element.
   */
  public XmlElement buildRouteTree() {
    RingList routes = new RingList();
    AbstractConnection[] connections = this.connections();
    XmlElement group = null;
    String groupId = null;

    for(int index = 0; index < connections.length; ++index) {
      // Each connection is read in order.
      AbstractConnection connection = connections[index];
      String serverId = connection.getServerId();
      XmlElement route = connection.describe();
      if(serverId == null) {
        addUniqueRoute(routes, route);
      } else {
        if(group == null || !serverId.equals(groupId)) {
          groupId = serverId;
          group = new XmlElement("serveraddrs");
          group.setAttribute("id", serverId);
          routes.add(group);
        }

        addUniqueRoute(group.children, route);
      }
    }

    return routes.size() == 1?(XmlElement)routes.first():new XmlElement("alternatives", new ObjectHashMap(), routes);
  }

  public abstract AbstractConnection[] connections();

  @Override
  public String toString() {
    return this.transform(new TextBuilder()).toString();
  }
}
