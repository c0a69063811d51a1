package com.talbenor.libs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expression (emoji) text: a name such as "f042" in the text is shown as the drawable of that
 * name.
 */
public class ExpressionUtil {

    /**
     * Keeps the text as it is and lays an image span, size dp square, over each match of regex
     * that names an existing drawable; other matches stay plain text.
     */
    public static SpannableString getExpressionString(Context context, String text,
            String regex, int sizeDp) {
        SpannableString spannable = new SpannableString(StrUtils.strNoNull(text));
        int size = ChaoticUtil.dip2px(context, sizeDp);
        Matcher matcher = Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(matcher.group(), "drawable",
                    context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
