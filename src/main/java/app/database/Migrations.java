package app.database;

/**
 * Holds schema migrations; the shown step declares versions 2 to 3.
 */
public final class Migrations {
    // Schema migration from version 2 to version 3.
    public static final o.t.m.a_2 MIGRATION_2_3 = new o.t.m.a_2(2, 3) {};
}
