/*
 * Adds lifecycle hooks to the tab host. After the view exists it builds the bottom navigation,
 * then asks the application to set up permissions. It passes refresh requests on to the visible
 * page only.
 */
package com.renralin.mvvm.main.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renralin.RenraLin
import com.renralin.mvvm.main.custom.Refreshable

class TabsLifecycleFragment : TabsFragment(), Refreshable {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Every branch below returns the binding root that the parent produced.
        super.onCreateView(inflater, container, savedInstanceState)

        if (this.viewModel == null) {
            return this.binding?.root
        }

        this.binding ?: return this.binding?.root
        this.context ?: return this.binding?.root

        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bar is built here, after the view exists, because initBottomNav adds it into the
        // binding layout.
        this.initBottomNav()

        (this.context?.applicationContext as? RenraLin)?.initPermissions()
    }

    /**
     * Hidden pages are not refreshed.
     */
    override fun refresh(url: String) {
        (this.activeFragment as? Refreshable)?.refresh(url)
    }
}
