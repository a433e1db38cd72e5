package com.brilarex;

/**
 * Has no members; the permission constant lives in Manifest$permission.
 */
public final class Manifest {
}
