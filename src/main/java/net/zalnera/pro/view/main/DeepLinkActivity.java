/*
 * An activity that only sets the deep-link layout as its content and does nothing further.
 */
package net.zalnera.pro.view.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.zalnera.pro.R;

public class DeepLinkActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);

    }
}
