/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key object is the view itself,
 * which is added to the container on instantiation and removed on destroy.
 */
package com.renralin.adapters.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.renralin.RenraLin
import com.renralin.adapters.UniversalAdapter

class FlexSliderAdapter(
    val context: Context,
    val list: List<View>
) : PagerAdapter() {

    /**
     * app is null when the application context is not a RenraLin.
     */
    val adapter = UniversalAdapter(app = context.applicationContext as? RenraLin)

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, page: Any): Boolean {
        // The identity check holds because instantiateItem returns the view itself as its key.
        return view === page
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = list[position]
        container.addView(item)
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as? View)
    }
}
