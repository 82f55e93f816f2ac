/*
 * Declares a String view name that implementing classes read and set.
 */
package com.sylalin.app.data;

public interface Viewable {

    public String getViewName();

    public void setViewName(String s);
}
