/*
 * Package-private enum of four intent-source constants, visible only inside this scan package.
 */
package com.belviro.android.sensor.view.scan.main;

enum IntentSource {
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
