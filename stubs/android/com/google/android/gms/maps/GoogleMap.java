// Stand-in for the Google Maps renderer's map type (Google Maps, not rebuilt here). The app only
// declares a field of this type, so it is a plain type.
package com.google.android.gms.maps;

public class GoogleMap {
}
