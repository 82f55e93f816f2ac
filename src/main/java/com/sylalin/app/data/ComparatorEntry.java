/*
 * Orders entries by ascending getIndex() value, subtracting one index from the other.
 */
package com.sylalin.app.data;

import java.util.Comparator;

public class ComparatorEntry implements Comparator<Entry>{

	@Override
	public int compare(Entry entry01, Entry entry02) {
		return entry01.getIndex() - entry02.getIndex();
	}

}
