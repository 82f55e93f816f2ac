/*
 * Declares an int index that implementing classes read and set.
 */
package com.sylalin.app.data;

public interface Indexable {

    public int getIndex();

    public void setIndex(int index);
}
