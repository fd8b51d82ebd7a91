package com.brareza.namirakala;

/**
 * Contact with the shop.
 */
public class ContactUs extends PlainScreen {
}
