/*
 * A SpannableStringBuilder whose appends can style just the piece being added. It returns itself,
 * so calls can be chained.
 */
package com.talvavan.pay;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A price label: leading text, then amounts styled by spans.
 */
public class PriceTextBuilder extends SpannableStringBuilder {

    public PriceTextBuilder() {
        super();
    }

    public PriceTextBuilder(String leadingText) {
        super(leadingText);
    }

    public PriceTextBuilder appendWithSpans(CharSequence text, Object... spans) {
        // The start is read before appending so the spans cover only the new text. Appending
        // "¥9.9" to "Price: " spans indices 7 to 11.
        int start = length();
        append(text);
        for (Object span : spans) {
            // Exclusive at both ends, so text appended later doesn't take on these spans.
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public PriceTextBuilder appendWithSpan(CharSequence text, Object span) {
        return appendWithSpans(text, span);
    }
}
