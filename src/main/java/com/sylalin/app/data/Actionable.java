/*
 * Interface for objects that carry a model Intent through a setter and getter.
 */
package com.sylalin.app.data;

import com.sylalin.app.model.Intent;

public interface Actionable {
	public void setIntent(Intent intent);
	public Intent getIntent();
}
