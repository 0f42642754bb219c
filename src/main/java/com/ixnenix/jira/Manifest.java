/*
 * Holds one permission name string, nested under a class named permission.
 */
package com.ixnenix.jira;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.ixnenix.jira.permission.C2D_MESSAGE";
    }
}
