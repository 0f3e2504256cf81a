// Replacement for the Java Communications API (javax.comm), which no registry serves:
// thrown where the matching gnu.io exception is.
package javax.comm;

/**
 * Only a no-argument constructor, unlike javax.comm.
 */
public class UnsupportedCommOperationException extends Exception {
}
