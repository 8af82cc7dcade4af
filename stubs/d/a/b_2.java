package d.a;

/**
 * Stand-in for the permission library's PermissionRequest (obfuscated as d.a.b): what a
 * rationale dialog answers.
 */
public interface b_2 {

    /** Proceed: ask the system for the permission. */
    void a();

    /** Cancel: the request is dropped. */
    void b();
}
