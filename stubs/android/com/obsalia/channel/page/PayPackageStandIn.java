package com.obsalia.channel.page;

import android.app.Activity;

/**
 * Temporary stand-in for the purchase page of the first commit
 * (src/main/java/com/obsalia/channel/page/PayPackageActivity.java), which stays out of the build
 * until the purchase issue brings it in; the login pages open it by class and must compile before
 * then. An empty page, in a file of its own name because the pom's exclude of the real file's name
 * applies here too: delete this file when that exclude goes (javac reports a duplicate class).
 */
class PayPackageActivity extends Activity {
}
