/*
 * Adds nothing to the platform Intent; its one constructor only calls the platform's.
 */
package com.sylalin.app.model;

/**
 * The app's own Intent, which entries carry to the screen they open; started like any Intent.
 */
public class Intent extends android.content.Intent {

	public Intent() {
		super();
	}
}
