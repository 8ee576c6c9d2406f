/*
 * Holds constant int arrays of resource attribute identifiers, one array per styleable name. Index
 * positions inside each array are fixed, so entries must not be reordered. The private constructor
 * prevents instantiation.
 */
package com.velsavex.statistics;

public final class R$styleable {
   public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130968660};
   public static final int[] FontFamily = new int[]{2130968613, 2130968614, 2130968615};
   public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968924, 2130968933, 2130968934, 2130968935, 2130969337};
   public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] GradientColorItem = new int[]{16843173, 16844052};
   public static final int[] mToolTipLayoutDirection = new int[]{16842931, 2130969003, 2130969004, 2130969005, 2130969049, 2130969058, 2130969059};
   public static final int[] mToolTipView = new int[]{2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932};
   public static final int[] mToolTipsUpAnchorView = new int[]{2130968998, 2130969227};

   /**
    * Private so the class is used only through its static arrays.
    */
   private R$styleable() {
   }
}
