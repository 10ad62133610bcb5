/*
 * An activity that only calls the base onCreate and sets no layout.
 */
package com.cyvatia.xiniu.util

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
