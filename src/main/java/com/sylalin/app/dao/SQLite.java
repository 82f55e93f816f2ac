/*
 * Declares a public class with no fields or methods.
 */
package com.sylalin.app.dao;

public class SQLite {
}
