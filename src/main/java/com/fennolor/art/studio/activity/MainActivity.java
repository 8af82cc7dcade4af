package com.fennolor.art.studio.activity;

import android.app.Activity;

public class MainActivity extends Activity {
}
