/*
 * Exposes a boxed Boolean selection flag, which may therefore be null.
 */
package com.sylalin.app.data;

public interface Selectionable {

    public Boolean getSelection();

    public void setSelection(Boolean isSelection);
}
