package com.brareza.namirakala;

/**
 * The shop's articles, opened with the widget's title.
 */
public class Articles extends PlainScreen {
}
