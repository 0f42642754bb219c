/*
 * Wraps words that java.net.URL accepts in clickable spans, and tapping a span opens its text with
 * an ACTION_VIEW intent. linkify walks the text one character at a time. It records a word's start
 * after a space or newline, then tests the word when the next separator or the last character
 * arrives.
 */
package com.ixnenix.jira.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixnenix.jira.JiraApplication;

import java.net.MalformedURLException;
import java.net.URL;

public class StringHelper {

    public static SpannableStringBuilder linkify(String plainText, final Context context) {
        // Null input yields an empty builder rather than an exception.
        if (plainText == null) return new SpannableStringBuilder("");

        final SpannableStringBuilder builder = new SpannableStringBuilder(plainText);

        int beginning = 0, end;
        char current = ' ', prev;
        for (int i = 0; i < plainText.length(); i++) {
            // end is the exclusive end of the word, which is the separator's index; begin and
            // finish are the final copies that makeLink receives.
            final int begin = beginning, finish = end = i;
            prev = current;
            current = plainText.charAt(i);
            if (newWord(prev, current)) {        //if prev char was a space or newline, record where we started this word
                beginning = i;
            } else if (endOfWord(prev, current)) {    //if current char is a space or newline, store word, then look for next 'start'
                if (isLink(beginning, end, plainText))
                    makeLink(begin, finish, builder, context);
            } else if ((plainText.length() - 1) == i && !isSpaceEquivalent(current)) {    //makes sure we take care of the last word
                if (isLink(beginning, end + 1, plainText))
                    makeLink(begin, finish + 1, builder, context);
            }
        }
        return builder;
    }

    private static SpannableStringBuilder makeLink(final int beginning, final int end, final SpannableStringBuilder builder, final Context context) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                JiraApplication.getInstance().logEvent("link_tapped_event");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URL is read from the builder when the span is tapped, so it reflects the
                // text at the span's current position.
                String uri = builder.subSequence(beginning, end).toString();
                intent.setData(Uri.parse(uri));
                context.startActivity(intent);
            }
        };
        // Text inserted at either edge becomes part of the link.
        builder.setSpan(clickableSpan, beginning, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    private static boolean newWord(char prev, char current) {
        return isSpaceEquivalent(prev) && current != ' ';
    }

    private static boolean endOfWord(char prev, char current) {
        return !isSpaceEquivalent(prev) && isSpaceEquivalent(current);
    }

    private static boolean isLink(int beginning, int end, String plainText) {
        String word = plainText.substring(beginning, end);
        try {
            new URL(word);
        } catch (MalformedURLException e) {
            return false;
        }
        return true;
    }

    private static boolean isSpaceEquivalent(char ch) {
        return ch == ' ' || ch == '\n';
    }

}
