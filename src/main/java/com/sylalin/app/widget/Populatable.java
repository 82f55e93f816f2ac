/*
 * Declares one method that fills the implementer from a value of type E.
 */
package com.sylalin.app.widget;

public interface Populatable<E>  {
	
	void populate(E e);

}
