/*
 * Declares a single method that supplies a `View`.
 */
package com.sylalin.app.widget;

import android.view.View;

public interface ViewFactory {
	View getView();
}
