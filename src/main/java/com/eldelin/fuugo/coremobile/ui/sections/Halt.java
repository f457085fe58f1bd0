package com.eldelin.fuugo.coremobile.ui.sections;

import android.widget.TableRow;

import java.util.Vector;

/**
 * One row of a section table and its cells.
 */
final class Halt {
	final TableRow tableRow;
	final Vector<Cell> cells = new Vector<Cell>();

	Halt(TableRow tableRow) {
		this.tableRow = tableRow;
	}
}
