package com.brareza.namirakala;

/**
 * The shop's brands.
 */
public class Brands extends PlainScreen {
}
