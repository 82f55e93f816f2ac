/*
 * Declares an int id getter and setter for implementing classes.
 */
package com.sylalin.app.data;

public interface Xutils {
    public int getId();

    public void setId(int id);
}
