// Stand-in for the Netscape 4 browser VM's capability API, to compile against only.
// The build never writes it out: util/Session probes for it with Class.forName, so it is absent at run time.
package netscape.security;

public class PrivilegeManager {
    public static void enablePrivilege(String target) {
    }
}
