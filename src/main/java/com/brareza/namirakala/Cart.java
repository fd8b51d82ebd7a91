package com.brareza.namirakala;

/**
 * The shopping basket.
 */
public class Cart extends PlainScreen {
}
