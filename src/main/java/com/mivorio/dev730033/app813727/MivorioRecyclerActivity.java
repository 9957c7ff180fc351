package com.mivorio.dev730033.app813727;

import android.os.Bundle;

/**
 * Base of the dashboard screens, which are set up as soon as they are created.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpActivity();
    }
}
