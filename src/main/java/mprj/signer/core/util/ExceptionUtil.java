/*
 * Follows the cause chain and returns the deepest throwable, or th itself when it has no cause.
 */
package mprj.signer.core.util;

public class ExceptionUtil {
	public static Throwable getRootException(Throwable th) {
		Throwable root = th;
		while (root.getCause() != null) {
			root = root.getCause();
		}
		return root;
	}

}
