// Stand-in for the Microsoft browser VM's security API, to compile against only.
// The build never writes it out: util/Session probes for it with Class.forName, so it is absent at run time.
package com.ms.security;

public class PolicyEngine {
    public static void assertPermission(PermissionID id) {
    }
}
