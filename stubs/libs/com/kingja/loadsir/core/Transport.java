// Part of the LoadSir replacement: adjusts a state's view (e.g. the empty view's icon and text) before it shows.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
