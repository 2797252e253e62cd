// Stands in for the kotlin-android-extensions synthetic view properties of layout fragment_messages
// (the plugin is gone): each property looks its view up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_messages

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evnovik.myparish.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

val Fragment.messageRecyclerView: RecyclerView get() = requireView().findViewById(R.id.messageRecyclerView)
val Fragment.swipeRefresh: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefresh)
val Fragment.addMessageFab: FloatingActionButton get() = requireView().findViewById(R.id.addMessageFab)
val Fragment.noMessagesText: TextView get() = requireView().findViewById(R.id.noMessagesText)
