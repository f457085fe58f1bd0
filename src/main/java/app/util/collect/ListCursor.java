package app.util.collect;

/**
 * A cursor extends the ability  of a simple iterator by letting you manipulate the values inside the collection without
 * creating a seperate list.
 */
public interface ListCursor extends Cursor2 {
}
