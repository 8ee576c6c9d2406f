/*
 * Consists solely of static int arrays, each field naming one styleable group, reached through the
 * class itself; because the constructor is private and never called, no object of this class
 * exists.
 */
package com.yandex.div.logging;

public final class R$styleable {
    public static final int[] dividerAttrs = new int[]{16843173, 16844052};
    public static final int[] indicatorAttrs = new int[]{2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932};
    public static final int[] itemAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968924, 2130968933, 2130968934, 2130968935, 2130969337};
    public static final int[] layoutAttrs = new int[]{2130969167, 2130969193};
    public static final int[] textAttrs = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] viewAttrs = new int[]{16843173, 16843551, 2130968660};

    private R$styleable() {
    }
}
