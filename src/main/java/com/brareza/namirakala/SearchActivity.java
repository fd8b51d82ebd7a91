package com.brareza.namirakala;

/**
 * Search in the shop.
 */
public class SearchActivity extends PlainScreen {
}
