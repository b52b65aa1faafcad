/*
 * Declares an empty public class with no fields or methods.
 */
package com.android.vending.billing;

public class GoogleInAppBilling {

}
