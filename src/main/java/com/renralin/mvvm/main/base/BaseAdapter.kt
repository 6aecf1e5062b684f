/*
 * Drives a RecyclerView in which each item's type value picks either the subclass's own data
 * layout or one of several fixed state layouts (empty, loading, no internet, timeout, error,
 * exception). onCreateViewHolder inflates the layout for that type, and onBindViewHolder passes
 * the item and its binding to the subclass's bind. setData and load replace the backing list,
 * while clean empties it in place. Each of these three calls notifyDataSetChanged so the whole
 * list redraws.
 */
package com.renralin.mvvm.main.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.renralin.R
import com.renralin.databinding.ItemBaseEmptyBinding
import com.renralin.databinding.ItemBaseErrorBinding
import com.renralin.databinding.ItemBaseExceptionBinding
import com.renralin.databinding.ItemBaseNoInternetBinding
import com.renralin.databinding.ItemBaseTimeoutBinding
import com.renralin.databinding.ItemSearchLoadBinding
import com.renralin.model.Type

/**
 * Представление данных
 */
abstract class BaseAdapter<E : Type, B : ViewDataBinding>(private var list: List<E> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * It sits in the companion object, so every BaseAdapter instance and subclass shares this one
     * flag.
     */
    companion object {
        var isTouch = false
    }

    /**
     * These numbers are compared with the items' type values, so an item whose type is -2 is shown
     * with the no-internet layout.
     */
    enum class State(val state: Int) {
        Success(1), Empty(0), Load(-1), NoInternet(-2), Timeout(-3), Error(-4), Exception(-5)
    }

    /**
     * Метод получения id layout для элемента
     */
    abstract fun getLayout(): Int

    /**
     * Метод вызываемый при привязке данных к ViewHolder
     */
    abstract fun bind(entity: E, binding: ViewDataBinding, position: Int)

    /**
     * The item's own type becomes the view type, so the data itself decides which branch of
     * onCreateViewHolder runs.
     */
    override fun getItemViewType(position: Int): Int = list[position].type

    /**
     * Any type not listed in State, for example 5, falls to the else branch and gets the empty
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        State.Success.state -> {
            // Only Success rows use the layout from getLayout, inflated as the subclass's binding
            // type B.
            val binding = DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), getLayout(), parent, false)
            BaseViewHolder(binding)
        }
        State.Empty.state -> {
            val binding = DataBindingUtil.inflate<ItemBaseEmptyBinding>(LayoutInflater.from(parent.context), R.layout.item_base_empty, parent, false)
            EmptyViewHolder(binding)
        }
        State.Load.state -> {
            val binding = DataBindingUtil.inflate<ItemSearchLoadBinding>(LayoutInflater.from(parent.context), R.layout.item_search_load, parent, false)
            LoadViewHolder(binding)
        }
        State.NoInternet.state -> {
            val binding = DataBindingUtil.inflate<ItemBaseNoInternetBinding>(LayoutInflater.from(parent.context), R.layout.item_base_no_internet, parent, false)
            NoInternetViewHolder(binding)
        }
        State.Timeout.state -> {
            val binding = DataBindingUtil.inflate<ItemBaseTimeoutBinding>(LayoutInflater.from(parent.context), R.layout.item_base_timeout, parent, false)
            TimeoutViewHolder(binding)
        }
        State.Error.state -> {
            val binding = DataBindingUtil.inflate<ItemBaseErrorBinding>(LayoutInflater.from(parent.context), R.layout.item_base_error, parent, false)
            ErrorViewHolder(binding)
        }
        State.Exception.state -> {
            val binding = DataBindingUtil.inflate<ItemBaseExceptionBinding>(LayoutInflater.from(parent.context), R.layout.item_base_exception, parent, false)
            ExceptionViewHolder(binding)
        }
        else -> {
            val binding = DataBindingUtil.inflate<ItemBaseEmptyBinding>(LayoutInflater.from(parent.context), R.layout.item_base_empty, parent, false)
            EmptyViewHolder(binding)
        }
    }

    /**
     * State rows are also sent to bind with their own binding class, so a subclass's bind must
     * check which binding it receives. LoadViewHolder has no branch here, so loading rows are
     * never bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        when (holder) {
            is BaseAdapter<*, *>.BaseViewHolder -> ((holder.binding as? B)?.let { binding ->
                bind(item, binding, position)
            })
            is BaseAdapter<*, *>.EmptyViewHolder -> ((holder.binding as? ItemBaseEmptyBinding)?.let { binding ->
                bind(item, binding, position)
            })
            is BaseAdapter<*, *>.NoInternetViewHolder -> ((holder.binding as? ItemBaseNoInternetBinding)?.let { binding ->
                bind(item, binding, position)
            })
            is BaseAdapter<*, *>.TimeoutViewHolder -> ((holder.binding as? ItemBaseTimeoutBinding)?.let { binding ->
                bind(item, binding, position)
            })
            is BaseAdapter<*, *>.ErrorViewHolder -> ((holder.binding as? ItemBaseErrorBinding)?.let { binding ->
                bind(item, binding, position)
            })
            is BaseAdapter<*, *>.ExceptionViewHolder -> ((holder.binding as? ItemBaseExceptionBinding)?.let { binding ->
                bind(item, binding, position)
            })
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Метод смены данных
     */
    fun setData(list: List<E>) {
        // The caller's list is kept by reference rather than copied, and clean later clears that
        // same list object.
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * The cast needs a mutable list: the default ArrayList and the list made by load work, but a
     * read-only list passed to setData makes clear throw UnsupportedOperationException.
     */
    fun clean() {
        (list as MutableList<E>).clear()
        notifyDataSetChanged()
    }

    /**
     * The list then holds only the given item, whose type picks the holder, so a type of -1 shows
     * the item_search_load row.
     */
    fun load(loadingItem: E) {
        list = mutableListOf(loadingItem)
        notifyDataSetChanged()
    }

    /**
     * ViewHolder'ы для данных и для состояний списка
     */
    inner class BaseViewHolder(val binding: B) : RecyclerView.ViewHolder(binding.root)
    /**
     * Holds the binding for the loading row, which onBindViewHolder leaves unbound.
     */
    inner class LoadViewHolder(val binding: ItemSearchLoadBinding) : RecyclerView.ViewHolder(binding.root)
    inner class EmptyViewHolder(val binding: ItemBaseEmptyBinding) : RecyclerView.ViewHolder(binding.root)
    inner class NoInternetViewHolder(val binding: ItemBaseNoInternetBinding) : RecyclerView.ViewHolder(binding.root)
    inner class TimeoutViewHolder(val binding: ItemBaseTimeoutBinding) : RecyclerView.ViewHolder(binding.root)
    inner class ErrorViewHolder(val binding: ItemBaseErrorBinding) : RecyclerView.ViewHolder(binding.root)
    inner class ExceptionViewHolder(val binding: ItemBaseExceptionBinding) : RecyclerView.ViewHolder(binding.root)
}
