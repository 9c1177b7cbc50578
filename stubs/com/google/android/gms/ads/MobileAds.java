// Stand-in for the Google Mobile Ads SDK, which no registry here serves: ad services are not
// rebuilt, so nothing is initialised and no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
