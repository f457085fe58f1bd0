/*
 * Holder whose only field, map, is fixed at null.
 */
package app.net;

import app.util.collect.ObjectHashMap;

public final class EmptyHolder {
  final ObjectHashMap map = null;
}
