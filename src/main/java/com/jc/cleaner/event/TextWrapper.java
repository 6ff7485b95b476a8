package com.jc.cleaner.event;

/**
 * Wrapper holding a text string.
 */
public class TextWrapper {

    private String text;

    public TextWrapper(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
