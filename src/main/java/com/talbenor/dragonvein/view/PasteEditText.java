/*
 * Edit text that empties itself whenever its content starts with the fixed prefix checked in
 * onTextChanged. It also refuses a paste when the clipboard holds no text.
 */
package com.talbenor.dragonvein.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasteEditText extends EditText {
    private Context context;
    
    public PasteEditText(Context context) {
        super(context);
        this.context = context;
    }
    
    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // setText("") runs this method again with empty text, which fails the check, so clearing
        // stops after one round. super still receives the original arguments.
        if (!TextUtils.isEmpty(text) && text.toString().startsWith("EASEMOBIMG")) {
            setText("");
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
    
    @SuppressLint("NewApi")
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Returning false reports the paste as not handled and skips the default paste.
            if (clipboard == null || clipboard.getText() == null) {
                return false;
            }
            if (clipboard.getText().toString().startsWith("EASEMOBIMG")) {
            	
            }
        }
        return super.onTextContextMenuItem(id);
    }
    
}
