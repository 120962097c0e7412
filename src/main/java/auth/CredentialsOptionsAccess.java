package auth;

/**
 * Marks the CredentialsOptions constructor that takes a bundle as meant for this package.
 */
final class CredentialsOptionsAccess {
    /**
     * This private constructor is its only one, so no instances can be made.
     */
    private CredentialsOptionsAccess() {
    }
}
