/*
 * ArrayList of Entry objects that also carries a view name string, exposed through the Viewable
 * accessors.
 */
package com.sylalin.app.data;

import java.io.Serializable;
import java.util.ArrayList;

public class EntryList extends ArrayList<Entry> implements Serializable, Viewable{
	private static final long serialVersionUID = -1797215192050958113L;

	private String mViewName;
	
	public String getViewName() {
		return mViewName;
	}

	public void setViewName(String viewName) {
		mViewName = viewName;
	}
}
