// Stands in for the kotlin-android-extensions synthetic view properties of layout activity_intro
// (the plugin is gone): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_intro

import android.app.Activity
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.evnovik.myparish.R
import com.viewpagerindicator.CirclePageIndicator

val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.pageIndicator: CirclePageIndicator get() = findViewById(R.id.pageIndicator)
val Activity.button_start: Button get() = findViewById(R.id.button_start)
val Activity.button_findParish: Button get() = findViewById(R.id.button_findParish)
val Activity.button_next: Button get() = findViewById(R.id.button_next)
