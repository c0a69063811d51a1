package com.talbenor.dragonvein.libs;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.talbenor.dragonvein.R;

public class TextViewUtils {

    /**
     * Shows a hidden password or hides a shown one, keeps the cursor at the end and gives the
     * button the icon of what a tap does next.
     */
    public static void switchPasswordShowHide(EditText editText, Button button) {
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            button.setBackgroundResource(R.drawable.ico_unsee_normal);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            button.setBackgroundResource(R.drawable.ico_see_normal);
        }
        editText.setSelection(editText.getText().length());
    }
}
