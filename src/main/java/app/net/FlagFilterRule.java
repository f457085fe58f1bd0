/*
 * Route restriction that drops entries from a pair map according to the flags of each
 * AddressProperty.
 */
package app.net;

import app.util.collect.EntrySet;
import app.util.collect.PairMapApi;

public final class FlagFilterRule extends RouteRestriction {
  private final int anyMask;
  private final int noneMask;
  private final int allMask;

  // Removes every entry whose flags do not satisfy all three masks.
  @Override
  protected final void applyRestrictions(final PairMapApi result) {
    EntrySet it = result.entryIterator();
    while (it.hasNext()) {
      AddressProperty value = (AddressProperty) it.next();
      // With the masks the constructor sets, allMask 0 always passes the first test and noneMask
      // of all ones always passes the third, so an entry stays only when flags & anyMask is
      // nonzero; e.g. anyMask 0x4 keeps flags 0x6 and drops 0x3.
      if ((((value.flags & allMask) == allMask) && (value.flags & anyMask) != 0 && (value.flags | noneMask) == noneMask) == false) 
        it.takeNext();
    }
  }

  public FlagFilterRule(int camefrom) {
    anyMask = camefrom;
    noneMask = ~0;
    allMask = 0;
    if ((camefrom | 0 | 0xffffffff) != -1) {
      Assert.fail("octoshape.socket3.properties.PropertyMapper.java(PropertyMapper.java:185)");
    }
  }
}
