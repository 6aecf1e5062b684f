package com.renralin.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * One story page of the stories pager: a LinearLayout that StoriesAdapter fills with the story's
 * view.
 */
class StoriesItemHolder(view: LinearLayout) : RecyclerView.ViewHolder(view)
