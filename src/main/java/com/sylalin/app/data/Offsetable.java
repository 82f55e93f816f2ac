/*
 * Supplies an int id; the shown implementers return their last entry's id.
 */
package com.sylalin.app.data;

public interface Offsetable {
    int getOffSetId();
}
