/*
 * Wraps an EntryList so that a list of entries can itself act as an Entry; add, remove and clear
 * delegate to it, and print prints each element in iteration order.
 */
package com.sylalin.app.data;

public class ListEntry extends Entry {

    private static final long serialVersionUID = 8369729682149235659L;

    private EntryList mEntries = new EntryList();

    public void add(Entry entry) {
        mEntries.add(entry);
    }

    public void remove(Entry entry) {
        mEntries.remove(entry);
    }

    public void clear() {
        mEntries.clear();
    }

    public EntryList getEntries() {
        return mEntries;
    }

    @Override
    public void print() {
        for (Entry entry : mEntries) {
            entry.print();
        }
    }
}
