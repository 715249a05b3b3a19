/*
 * Stand-in for the support library's obfuscated FragmentActivity (android.support.v4.a.k): the
 * app's screens extend it, and it hands everything on to the real
 * android.support.v4.app.FragmentActivity of support-fragment 25.3.1.
 */
package android.support.v4.a;

import android.support.v4.app.FragmentActivity;

public class k extends FragmentActivity {
}
