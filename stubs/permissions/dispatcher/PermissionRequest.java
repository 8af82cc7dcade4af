package permissions.dispatcher;

/**
 * Stand-in for the permission library's PermissionRequest: what a rationale dialog answers.
 */
public interface PermissionRequest {

    /** Ask the system for the permission. */
    void proceed();

    /** The request is dropped. */
    void cancel();
}
