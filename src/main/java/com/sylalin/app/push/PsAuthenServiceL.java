/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.sylalin.app.push;

public class PsAuthenServiceL {
}
