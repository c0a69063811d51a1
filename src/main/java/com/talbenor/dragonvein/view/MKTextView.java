/*
 * Text view that renders expression codes in its text as images of size emojiSize through
 * ExpressionUtil. Text that is empty, or any text while noEmoji is set, is shown unchanged.
 */
package com.talbenor.dragonvein.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talbenor.libs.ExpressionUtil;

public class MKTextView extends TextView {    
  
    private int emojiSize = 22; 
    private boolean noEmoji = false;
  
    public MKTextView(Context context) {    
        super(context);    
    }    
  
    public MKTextView(Context context, AttributeSet attrs) {    
        super(context, attrs);    
    }    
  
    public MKTextView(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
    } 
    
    @Override    
    protected void onDraw(Canvas canvas) {    
        super.onDraw(canvas);    
    }  
    
    /**
     * Both setters only affect later setText calls, and text already shown is not redrawn.
     */
    public void setEmojiSize(int emojiSize) {
		this.emojiSize = emojiSize;
	}
    
    public void setNoEmoji(boolean noEmoji) {
		this.noEmoji = noEmoji;
	}

   @Override
   public void setText(CharSequence charSequence, BufferType bufferType) {
		if (!TextUtils.isEmpty(charSequence) && !noEmoji) {
			// The pattern matches f000 through f099 and f100 through f107, 108 codes in all. For
			// example, f012 is replaced and f108 is not.
			super.setText(ExpressionUtil.getExpressionString(getContext(),
					charSequence.toString(), "f0[0-9]{2}|f10[0-7]",
					emojiSize), bufferType);
		} else {
			super.setText(charSequence, bufferType);
		}
	}
}
