/*
 * Tracks a string value for a play session. setValue ignores null and returns true only when the
 * value differs from the stored one; clearValue returns true only if a value was set.
 */
package app.stream;

public final class ValueTracker {

    final PlaySession parent;
    String value;
    public ValueTracker(PlaySession ses) {
        this.parent = ses;
    }

    final boolean setValue(String value) {
		boolean updated = false;
		if (value!=null && !(this.value==value || value.equals(this.value))) {
	        this.value = value;
	        updated = true;
	    }
        return updated;
    }

    final boolean clearValue() {
    	boolean wasSet = false;
    	if (this.value!=null) {
    		this.value = null;
        	wasSet = true;
    	}
        return wasSet;
    }

}
