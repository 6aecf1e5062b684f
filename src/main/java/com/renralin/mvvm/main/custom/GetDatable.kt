/*
 * Two load entry points: one with deep, removedHeight and group, one by url.
 */
package com.renralin.mvvm.main.custom

interface GetDatable {
    fun getData(url: String, deep: String, removedHeight: Int, group: String)
    fun getStringData(url: String)
}
