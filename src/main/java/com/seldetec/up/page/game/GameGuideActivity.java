package com.seldetec.up.page.game;

import android.app.Activity;

/**
 * The entry to the prize-wheel game that the splash ad and the home tips open (/app/gameguide). It
 * has no content yet: back returns to the page that opened it.
 */
public class GameGuideActivity extends Activity {
}
