/*
 * A FileProvider subclass that adds nothing beyond its no-argument constructor.
 */
package net.zenradex.smarthome.util;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {

    public BuglyFileProvider() {
    }
}
