// Stand-in for the Microsoft browser VM's permission names, to compile against only (see PolicyEngine).
package com.ms.security;

public class PermissionID {
    public static final PermissionID SYSTEM = new PermissionID();
}
