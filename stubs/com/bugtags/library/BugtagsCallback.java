/*
 * Bugtags runs it once for each report file it writes.
 */
package com.bugtags.library;

/**
 * Replacement for the Bugtags SDK's callback type (see Bugtags): run after each upload.
 */
public interface BugtagsCallback {
	void run();
}
