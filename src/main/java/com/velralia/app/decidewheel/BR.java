/*
 * Integer ids for bindable names, used by bindings to identify variables and properties.
 */
package com.velralia.app.decidewheel;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int viewModelCreateStickerPack = 2;
}
