package com.talbenor.app.activity;

/**
 * Base of the dialog-style screens; their look comes from the manifest's dialog theme and their
 * window layout from each screen.
 */
public class AppDialogActivity extends BaseAppActivity {
}
