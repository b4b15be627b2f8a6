/*
 * Declares one accessor that supplies a GL instance to its callers.
 */
package weldator.lwp;

import javax.microedition.khronos.opengles.GL;

interface GlProvider {
		public GL getGL();
	}
