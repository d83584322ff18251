/*
 * Lets the user pick one of two regions and stores it as "US_REGION" or "CA_REGION" in the default
 * preferences through PreferenceHelper, then opens LoginActivity.
 */
package com.elvaria.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.elvaria.R
import com.elvaria.utils.PreferenceHelper

class RegionResolverActivity : AppCompatActivity() {

    private var usRegionButton: Button? = null
    private var caRegionButton: Button? = null

    private fun configureViews() {
        usRegionButton = findViewById(R.id.us_region_button)
        usRegionButton?.setOnClickListener { onUSRegionSelected() }

        caRegionButton = findViewById(R.id.ca_region_button)
        caRegionButton?.setOnClickListener { onCARegionSelected() }
    }

    /**
     * The region is saved before LoginActivity starts, so the value is already in preferences when
     * that screen opens.
     */
    private fun onCARegionSelected() {
        PreferenceHelper.setAppRegion(PreferenceHelper.defaultPreference(this), "CA_REGION")
        showLoginScreen()
    }

    private fun onUSRegionSelected() {
        PreferenceHelper.setAppRegion(PreferenceHelper.defaultPreference(this), "US_REGION")
        showLoginScreen()
    }

    /**
     * finish() is not called, so this activity stays on the back stack and Back returns to the
     * region choice.
     */
    private fun showLoginScreen() {
        val intent = Intent(
                this, LoginActivity::class.java
        )
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_region_resolver)
        configureViews()
    }
}
