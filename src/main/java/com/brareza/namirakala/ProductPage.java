package com.brareza.namirakala;

/**
 * A product's page, opened with its uniqueId and productTitle.
 */
public class ProductPage extends PlainScreen {
}
