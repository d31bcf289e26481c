/*
 * Stand-in for the AutoLayout library (com.zhy.autolayout), which no registry serves.
 * Written from this app's callers: its screens use only android.app.Activity members.
 */
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
