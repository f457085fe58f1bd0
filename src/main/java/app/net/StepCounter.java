/*
 * Each size() call takes one value from a sequence. It starts at 7137 and rises by 300 for twenty
 * values, ending at 12837, then returns -1 on every later call.
 */
package app.net;

public final class StepCounter implements Sized {
    private final int step;
    int next;
    int remaining;

    @Override
    public final int size() {
        int n;
        if (this.remaining == 0) {
            n = -1;
        } else {
            --this.remaining;
            n = this.next;
            this.next += this.step;
        }

        return n;
    }

    public StepCounter() {
        this.step = 300;
        this.next = 7137;
        this.remaining = 20;
    }
}
