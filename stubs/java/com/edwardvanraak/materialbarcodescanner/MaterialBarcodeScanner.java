package com.edwardvanraak.materialbarcodescanner;

/**
 * Stand-in for the MaterialBarcodeScanner library (edwardvanraak). The app only declares fields
 * of this type and never calls a member, so the class is empty.
 */
public class MaterialBarcodeScanner {
}
