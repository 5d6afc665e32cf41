// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): a reverse look-up's result; the
// app asks for none.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
