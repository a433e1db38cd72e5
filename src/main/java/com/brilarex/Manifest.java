/*
 * Exposes one permission name string as a compile-time constant in a nested permission class.
 */
package com.brilarex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brilarex.permission.C2D_MESSAGE";
    }
}
