package com.fennolor.art.studio.activity;

import android.app.Activity;

public class SaveActivity extends Activity {
}
